/*
 * Same background POST as PostAsyncJsonTask, but failures use different status codes: -3 when no
 * login is possible and 3 for any other error.
 */
package com.jallevel.communication;

import org.json.JSONException;
import org.json.JSONObject;

public class PostAsyncJsonTask1 extends AsyncTaskBase<String> {
    public PostAsyncJsonTask1(IPostJsonTask entryTask) {
        super(entryTask);
    }

    @Override
    protected JSONObject doInBackground(String... postDataAndUrl) {
        JSONObject json = null;
        try {
            final String strUrl = postDataAndUrl[0];
            final String postData = postDataAndUrl[1];
            json = AHttpClient.getAndroidHttpClient().postJSONData(strUrl, postData);
        } catch (NotLoginException e) {
            try {
                json = new JSONObject();
                json.put("msg", e.getMessage());
                json.put("status", -3);
                json.put(NOT_LOGIN_EXCEPTION_TAG,"true");
            } catch (JSONException e1) {
                json = null;
            }
        } catch (Exception e) {
            try {
                json = new JSONObject();
                json.put("msg", e.getMessage());
                json.put("status", 3);
            } catch (JSONException e1) {
                json = null;
            }
        }
        return json;
    }
}
