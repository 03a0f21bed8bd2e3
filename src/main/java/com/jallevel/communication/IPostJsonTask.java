/*
 * Callback type for both POST tasks, receiving reply or error objects.
 */
package com.jallevel.communication;

import org.json.JSONObject;

public interface IPostJsonTask extends ITaskCallBack {
    void callback(JSONObject json);
}
