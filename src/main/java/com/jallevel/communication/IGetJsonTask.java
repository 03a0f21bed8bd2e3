/*
 * Callback type for GetAsyncJsonTask, receiving its reply or error object.
 */
package com.jallevel.communication;

import org.json.JSONObject;

public interface IGetJsonTask extends ITaskCallBack {
    void callback(JSONObject json);
}
