/*
 * Registry of web views: add one, remove one by id, and read the id-to-view map.
 */
package com.jallevel.ui;

import android.webkit.WebView;

import java.util.Map;

public interface IListener
{
	public void addWebView(WebView wv);
	public void removeWebView(String id);
	public Map<String, SessionWebView> getMap();
}
