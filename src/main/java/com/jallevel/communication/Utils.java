/*
 * Loads the bundled network properties once and caches them. Builds a JSON description of the
 * device and app version. Copies the shared HTTP client's session cookies into the WebView cookie
 * store, or expires them there. getSystemInfo takes the app version from getNetConfigProperties,
 * and both cookie methods pass through setSessionCookies, which reads the cookies and the base URL
 * from the AHttpClient singleton.
 */
package com.jallevel.communication;

import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class Utils {

	public static final String NET_CONFIG_FILE = "/netconfig.properties";

	private static Properties netConfig = null;

	public static boolean StringIsNullOrEmpty(String str) {
		return str == null || "".equals(str);
	}

	/**
	 * 读取网络配置(BaseURL, CurrentVersion)
	 */
	public static synchronized Properties getNetConfigProperties() {
		// The first call loads and caches the result. If loading throws IOException, the empty
		// Properties is still cached, so later calls return it without retrying. Synchronization
		// keeps two threads from loading at the same time.
		if (netConfig == null) {
			Properties properties = new Properties();
			try {
				InputStream in = Utils.class.getResourceAsStream(NET_CONFIG_FILE);
				properties.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			netConfig = properties;
		}
		return netConfig;
	}

	/**
	 * 设备和程序信息
	 */
	public static JSONObject getSystemInfo() {
		JSONObject json = new JSONObject();
		try {
			json.put("os", "android");
			json.put("osVersion", Build.VERSION.RELEASE);
			json.put("sdk", Build.VERSION.SDK_INT);
			json.put("model", Build.MODEL);
			json.put("manufacturer", Build.MANUFACTURER);
			json.put("appVersion", getNetConfigProperties().getProperty("CurrentVersion"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * 把会话cookie加到WebView
	 */
	public static void addCookiesToWebView(WebView webView) {
		CookieManager.getInstance().setAcceptCookie(true);
		// Cookies go to the process-wide CookieManager under the client's base URL, not to this
		// particular view.
		setSessionCookies(false);
	}

	/**
	 * 清除WebView的会话cookie
	 */
	public static void clearCookiesToWebView(WebView webView) {
		setSessionCookies(true);
	}

	/** 把AHttpClient的会话cookie写到BaseURL, 或让它们过期 */
	private static void setSessionCookies(boolean expire) {
		List<Cookie> cookies = AHttpClient.getAndroidHttpClient().getCookies();
		if (cookies == null) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();
		String url = AHttpClient.getAndroidHttpClient().getBaseURL();
		for (Cookie cookie : cookies) {
			// Example: a cookie "sid" with value "abc" and no path is written as "sid=abc;
			// path=/". When expiring, it is written as "sid=; path=/; expires=Thu, 01 Jan 1970
			// 00:00:00 GMT", a past date that makes the store drop it.
			cookieManager.setCookie(url, cookie.getName() + "=" + (expire ? "" : cookie.getValue())
					+ "; path=" + (cookie.getPath() == null ? "/" : cookie.getPath())
					+ (expire ? "; expires=Thu, 01 Jan 1970 00:00:00 GMT" : ""));
		}
		// Writes the changes to persistent storage straight away instead of waiting for the
		// store's own sync.
		cookieManager.flush();
	}
}
