/*
 * Base for the background tasks here: a subclass builds a JSONObject off the UI thread, and
 * onPostExecute hands it, possibly null, to the optional callback.
 */
package com.jallevel.communication;

import android.os.AsyncTask;

import org.json.JSONObject;

public abstract class AsyncTaskBase<Params> extends
		AsyncTask<Params, Integer, JSONObject> {
	public final static String NOT_LOGIN_EXCEPTION_TAG = "notLoginException";
	protected ITaskCallBack _taskCallBack = null;

	public AsyncTaskBase(ITaskCallBack taskCallBack) {

		_taskCallBack = taskCallBack;
	}

	
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}


	@Override
	protected void onPostExecute(JSONObject result) {
		if(_taskCallBack !=null)
		{
			_taskCallBack.callback(result);
		}
		super.onPostExecute(result);
	}
	
	
}
