/*
 * Logs in through the shared client in the background and reports the outcome as JSON with result
 * and msg fields.
 */
package com.jallevel.communication;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAsyncTask extends AsyncTaskBase<Object> {

	public LoginAsyncTask(ILoginTask taskCallBack) {
		super(taskCallBack);

	}

	@Override
	protected JSONObject doInBackground(Object... methodNameAndParams) {
		JSONObject json = new JSONObject();
		try {
			System.out.print("begin login...");
			boolean result = false;
			if (methodNameAndParams.length < 2) {
				json.put("result", false);
				json.put("msg", "login_Args_Error");
			} else if (methodNameAndParams[0] != null
					&& methodNameAndParams[1] != null) {
				if (methodNameAndParams.length > 2) {
					result = AHttpClient.getAndroidHttpClient().login(
							methodNameAndParams[0].toString(),
							methodNameAndParams[1].toString(),
							methodNameAndParams[2].toString());
				} else {
					result = AHttpClient.getAndroidHttpClient().login(methodNameAndParams[0].toString(),
							methodNameAndParams[1].toString());
				}

				if (result) {
					json = AHttpClient.getAndroidHttpClient().getUser();
					json.put("msg", "login_Ok");
					json.put("result", true);
				} else {
					json.put("result", false);
					json.put("msg", "login_Error");
				}
			} else {
				json.put("result", false);
				json.put("msg", "login_Args_Empty");
			}
		} catch (Exception e) {
			AHttpClient.getAndroidHttpClient().Logout();
			e.printStackTrace();
			try {
				json.put("result", false);
				json.put("msg", "Server_busy");
			} catch (JSONException e1) {
				e1.printStackTrace();
				json = null;
			}
		}
		return json;
	}

}
