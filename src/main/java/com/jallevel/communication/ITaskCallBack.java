/*
 * Common callback that receives a task's JSON result, which may be null.
 */
package com.jallevel.communication;

import org.json.JSONObject;

public interface ITaskCallBack {
    void callback(JSONObject json);
}
