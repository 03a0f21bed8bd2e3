/*
 * Splits a path of the form "action?args={...}" into an action name and JSON argument text, then
 * asks the shared AHttpClient for JSON. The reply's "list" array is turned into a list of maps,
 * one per row, with each field copied by key. Any failure, or a reply without "list", gives an
 * empty list rather than null.
 */
package com.jallevel.webservicehelp;

import com.jallevel.communication.AHttpClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 取服务器的列表数据: path 是 "action?args={...}"，结果是JSON数组的每一行
 */
public class HttpGetWebService {

	private static final String ARGS_TAG = "args=";

	private String path;

	public HttpGetWebService(String path) {
		this.path = path;
	}

	public ArrayList<Map<String, Object>> getResult() {
		String action = path;
		String args = "{}";
		// Trace: "getVenues?args={"id":3}" gives action "getVenues" and args {"id":3}. With no
		// '?', the whole path is the action and args stays "{}". Everything after "args=" is
		// taken, including any later &-separated parts.
		int query = path.indexOf('?');
		if (query >= 0) {
			action = path.substring(0, query);
			int argsAt = path.indexOf(ARGS_TAG, query);
			if (argsAt >= 0) {
				args = path.substring(argsAt + ARGS_TAG.length());
			}
		}
		try {
			JSONObject json = AHttpClient.getAndroidHttpClient().getJSONData(action, args);
			if (json != null && json.has("list")) {
				return getList(json.getJSONArray("list"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ArrayList<Map<String, Object>>();
	}

	public static ArrayList<Map<String, Object>> getList(String jsonText) {
		try {
			return getList(new JSONArray(jsonText));
		} catch (JSONException e) {
			e.printStackTrace();
			return new ArrayList<Map<String, Object>>();
		}
	}

	private static ArrayList<Map<String, Object>> getList(JSONArray array) throws JSONException {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject row = array.getJSONObject(i);
			Map<String, Object> map = new HashMap<String, Object>();
			Iterator<String> keys = row.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// Values keep their JSON types: nested objects stay JSONObject, arrays stay
				// JSONArray, and null fields become JSONObject.NULL.
				map.put(key, row.get(key));
			}
			list.add(map);
		}
		return list;
	}
}
