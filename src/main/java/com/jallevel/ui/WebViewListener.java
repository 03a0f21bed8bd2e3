/*
 * Keeps views by their id and applies cookies as each one registers.
 */
package com.jallevel.ui;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebViewListener implements IListener{
	private Map map = new HashMap();
	public void addWebView(WebView wv) 
	{
		// The cast requires every registered view to be a SessionWebView; any other WebView throws
		// ClassCastException here.
		map.put(((SessionWebView)wv).getWebViewId(), wv);
		SessionWebView swv = (SessionWebView)wv;
		swv.addCookie();
	}

	public void removeWebView(String id) 
	{
		map.remove(id);
	}
	public Map<String, SessionWebView> getMap()
	{
		return map;
	}

}
