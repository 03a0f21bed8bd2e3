/*
 * Callback type for LoginAsyncTask, receiving the login outcome object.
 */
package com.jallevel.communication;

import org.json.JSONObject;

public interface ILoginTask extends  ITaskCallBack{
    void callback(JSONObject json);
}
