/*
 * Runs a GET through the shared client in the background without letting exceptions escape.
 * Failures become a JSON object with status -1, which the base class delivers to the callback.
 */
package com.jallevel.communication;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAsyncJsonTask extends AsyncTaskBase<String> {
    public GetAsyncJsonTask(IGetJsonTask taskCallBack) {

        super(taskCallBack);
    }


    @Override
    protected JSONObject doInBackground(String... methodNameAndParams) {
        JSONObject json = null;
        try {
            json =
                    AHttpClient.getAndroidHttpClient().getJSONData(methodNameAndParams[0],
                            methodNameAndParams[1]);
        } catch (NotLoginException e) {
            // NotLoginException carries no message, so the notLoginException flag is what marks
            // this case.
            try {
                json = new JSONObject();
                json.put(AHttpClient.TAG_MSG, e.getMessage());
                json.put("status", -1);
                json.put(AsyncTaskBase.NOT_LOGIN_EXCEPTION_TAG, "true");
            } catch (JSONException e1) {
                json = null;
            }
        } catch (Exception e) {
            try {
                json = new JSONObject();
                json.put(AHttpClient.TAG_MSG, e.getMessage());
                json.put("status", -1);
            } catch (JSONException e1) {
                json = null;
            }
        }
        return json;
    }
}
