/*
 * A WebView that registers itself in the shared registry when created and leaves it on destroy, so
 * LoginManager can reach every live view. Each constructor sets a random id and then calls
 * addWebView, which also runs addCookie on the new view. clearCookie and addCookie pass the view
 * to Utils.
 */
package com.jallevel.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.jallevel.communication.Utils;

import java.util.Map;
import java.util.UUID;

public class SessionWebView extends WebView
{
	private final String webViewId;
	private IListener listener = ListenerFactory.get();
	
	public SessionWebView(Context context) {
		super(context);
		// A random UUID with its hyphens removed: 32 hex characters, used as this view's key in
		// the registry map.
		webViewId = UUID.randomUUID().toString().replace("-","");
		listener.addWebView(this);
	}

	public SessionWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		webViewId = UUID.randomUUID().toString().replace("-","");
		listener.addWebView(this);
	}
	
	public SessionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		webViewId = UUID.randomUUID().toString().replace("-","");
		listener.addWebView(this);
	}
	
	public SessionWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
		webViewId = UUID.randomUUID().toString().replace("-","");
		listener.addWebView(this);
	}
	public String getWebViewId()
	{
		return webViewId;
	}
	
	public void destroy()
	{
		// The view is removed by id only here, so a view that is never destroyed stays in the map.
		super.destroy();
		listener.removeWebView(webViewId);
	}
	
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders)
	{
        super.loadUrl(url, additionalHttpHeaders);
	}
	public void loadUrl(String url)
	{
        super.loadUrl(url);
	}
	// clear cookies to this webview
	public void clearCookie()
	{
		Utils.clearCookiesToWebView(this);
	}
	// add cookies to this webview
	public void addCookie()
	{
		Utils.addCookiesToWebView(this);
	}
	
}
