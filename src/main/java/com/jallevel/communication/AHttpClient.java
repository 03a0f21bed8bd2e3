/*
 * Holds one shared HTTP session with the server: a single Apache client, a context with its cookie
 * store, and the logged-in user. Callers get the instance from getAndroidHttpClient and call
 * login, which posts credentials and captures the session cookie. They then use getJSONData or
 * postJSONData, which send an args string to BaseURL plus an action and turn the reply body into a
 * JSONObject. When a reply says the session is not logged in, the stored credentials are used to
 * log in again and the request is repeated once. Logout rebuilds the HTTP client, dropping cookies
 * and credentials.
 */
package com.jallevel.communication;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AHttpClient extends ABaseCommClient {

	public static final String TAG_MSG = "msg";
	public static final String REASON_MSG = "reason";
	public static final String SUCCESS_MSG = "success";
	public static final String EXT_MSG_TAG = "extMsg";
	public static final String NOT_LOGIN_MSG = "未登录！或者会话超期！";
	public static final String NO_JSESSIONID_MSG = "******NoJSessionIdFromCookies******";
	public static final String WEB_ACCEPT_JSON = "application/json, text/javascript, */*";
	public static final String WEB_CONTENT_TYPE = "application/x-www-form-urlencoded; charset=UTF-8";
	public static final String WEB_USER_AGENT = "android MobileNative";
	public static final String RESPONSETEXT_TAG = "responseText";
	/**
	 * Milliseconds between heartbeats: 120 * 1000 = 120000. HeartbeatService uses it both as the
	 * idle threshold and as its normal sleep.
	 */
	public static final int HEARTBEAT_INTERVAL = 120 * 1000;

	/**
	 * Milliseconds to wait for a pooled connection; CONNECT_TIMEOUT and SO_TIMEOUT bound
	 * connecting and each read at one minute.
	 */
	private static final int TIMEOUT = 5000;
	private static final int CONNECT_TIMEOUT = 60000;
	private static final int SO_TIMEOUT = 60000;
	/**
	 * Port for the http scheme when BaseURL names no explicit port.
	 */
	private static final int defaultPort = 80;
	/**
	 * The single instance, created lazily under syncObject.
	 */
	private static AHttpClient androidHttpClientInstance = null;
	private static Object syncObject = new Object();
	private HttpClient httpClient = null;
	private HttpContext context = null;
	private String BaseURL = "http://10.31.88.146:8080/HLIFE_SITE/";
	private JSONObject user = null;
	private String userName = null;
	private String password = null;
	/**
	 * Stays empty until a login finds a JSESSIONID cookie; a later login without that cookie keeps
	 * the previous value.
	 */
	private String jSessionId = "";
	private Date loginDateTime = null;


	/**
	 * A null baseUrl means the value comes from the BaseURL network config property; if reading it
	 * throws, the field keeps its initializer. The value is used as given, with no slash added,
	 * and action paths are appended directly to it.
	 */
	private AHttpClient(String baseUrl) {
		if (baseUrl != null) {
			this.BaseURL = baseUrl;
		} else {
			try {
				this.BaseURL = Utils.getNetConfigProperties().getProperty(
						"BaseURL");
			} catch (Exception ex) {
				Log.i("getBaseURL", ex.getMessage());
			}
		}

		initHttpClient();
	}

	public String getBaseURL() {
		return this.BaseURL;
	}

	public void setBaseURL(String baseUrl) {
		if (baseUrl == null || "".equals(baseUrl)) {
			throw new NullPointerException("baseUrl");
		}
		if (!baseUrl.endsWith("/")) {
			this.BaseURL = baseUrl + "/";
		} else {
			this.BaseURL = baseUrl;
		}
	}

	public String getjSessionId() {
		return jSessionId;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Returns null when nobody is logged in or when the member object has no userId.
	 */
	public String getMemberId() {
		String memberId = null;
		if (this.user != null) {
			try {
				memberId = this.user.getString("userId");
			} catch (JSONException e) {
			}
		}

		return memberId;
	}

	public JSONObject getUser() {
		return this.user;
	}

	/**
	 * Public override of the base method; it still updates the timestamp only while isLogin is
	 * true.
	 */
	@Override
	public void refreshCallDateTime() {
		super.refreshCallDateTime();
	}

	public static AHttpClient getAndroidHttpClient() {
		return getAndroidHttpClient(null);
	}


	/**
	 * The baseUrl argument counts only on the first call; once the instance exists, later values
	 * are ignored.
	 */
	public static AHttpClient getAndroidHttpClient(String baseUrl) {
		synchronized (syncObject) {
			if (androidHttpClientInstance == null) {
				androidHttpClientInstance = new AHttpClient(baseUrl);
			}
			return androidHttpClientInstance;
		}
	}

	/**
	 * Rebuilds the whole session. It shuts down any existing client's connections and clears login
	 * state and credentials. A fresh client, context and empty cookie store then replace the old
	 * ones, so cookies from the previous session are gone.
	 */
	private void initHttpClient() {
		if (this.httpClient != null) {

			try {
				this.httpClient.getConnectionManager().closeExpiredConnections();
				this.httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		user = null;
		isLogin = false;
		userName = null;
		password = null;

		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// ISO-8859-1 is only the default body charset; login and postJson set UTF-8 on their form
		// entities explicitly.
		HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		HttpProtocolParams.setUseExpectContinue(params, true);
		ConnManagerParams.setTimeout(params, TIMEOUT);
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

		// Example: a BaseURL with ":8080" gives the http scheme port 8080. Without a port, getPort
		// returns -1 and 80 stays; a malformed BaseURL also leaves 80.
		int port = defaultPort;
		try {
			URL url = new URL(BaseURL);
			if (url.getPort() >= 0)
				port = url.getPort();
		} catch (MalformedURLException e) {
			Log.i("URL.PORT", e.getMessage());
		}

		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), port));
		// HTTPS always uses 443, whatever BaseURL says.
		schemeRegistry.register(new Scheme("https", SSLSocketFactory
				.getSocketFactory(), 443));
		ClientConnectionManager connManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		httpClient = new DefaultHttpClient(connManager, params);
		context = new BasicHttpContext();

		BasicCookieStore store = new BasicCookieStore();
		// Every request passes this context, so all requests share the cookie store and the server
		// session cookie.
		context.setAttribute(ClientContext.COOKIE_STORE, store);
	}

	public boolean getIsLogin() {
		return isLogin;
	}

	public Date getLoginDateTime() {
		return loginDateTime;
	}

	/**
	 * Returns null if the context or its store is absent; otherwise the store's current cookies.
	 */
	public List<Cookie> getCookies() {
		List<Cookie> cookies = null;
		if (this.context != null) {
			CookieStore cs = (CookieStore) this.context
					.getAttribute(ClientContext.COOKIE_STORE);
			if (cs != null) {
				cookies = cs.getCookies();
			}
		}
		return cookies;
	}

	public boolean login(final String userName, final String password)
			throws Exception {
		return login(userName, password, null);
	}

	/**
	 * Success needs three things: HTTP 200, a body that starts exactly with {"member", and a msg
	 * field equal to "success". On success it stores the session id, login time, member object and
	 * credentials for later re-login. Network and JSON errors propagate as exceptions instead of
	 * returning false.
	 */
	public boolean login(final String userName, final String password,
			final String extMsg) throws Exception {
		boolean result = true;
		HttpPost httpPost = new HttpPost(BaseURL + "s_j_spring_security_check");
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("j_username", userName));
		nvps.add(new BasicNameValuePair("j_password", password));
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
		httpPost.setHeader("User-Agent", WEB_USER_AGENT);
		httpPost.setHeader("Accept", WEB_ACCEPT_JSON);
		httpPost.setHeader("Content-Type", WEB_CONTENT_TYPE);
		httpPost.setHeader("mobileNative", "true");

		if (!Utils.StringIsNullOrEmpty(extMsg))
			httpPost.setHeader(EXT_MSG_TAG, extMsg);

		// This sets the shared client's parameters, so it also applies to every later request.
		httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", false);
		HttpResponse response = httpClient.execute(httpPost, context);
		String retString = EntityUtils.toString(response.getEntity());
		if (response.getStatusLine().getStatusCode() == 200
				&& retString.indexOf("{\"member\"") == 0) {
			httpPost.abort();
			JSONObject json = new JSONObject(retString);
			Object msg = json.get(TAG_MSG);

			if (SUCCESS_MSG.equals(msg)) {
				BasicCookieStore store = (BasicCookieStore) context
						.getAttribute(ClientContext.COOKIE_STORE);
				// Only the JSESSIONID cookie is kept, and if several exist the last one wins. When
				// the store is absent, the fixed placeholder is recorded instead.
				if (store != null) {
					for (Cookie cookie : store.getCookies()) {
						if ("JSESSIONID".equals(cookie.getName())) {
							jSessionId = cookie.getValue();
						}
					}
				} else {
					jSessionId = NO_JSESSIONID_MSG;
				}

				isLogin = true;
				loginDateTime = new Date();
				user = json.getJSONObject("member");
				this.userName = userName;
				this.password = password;
			} else {
				result = false;
			}
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Sends nothing to the server; it only resets local state by rebuilding the client.
	 */
	public void Logout() {

		initHttpClient();
	}

	/**
	 * Parses the body of mobile/login.do directly as an object, so a reply that is not an object
	 * throws.
	 */
	private JSONObject getUserInfo() throws Exception {
		JSONObject json = null;
		HttpGet httpGet = new HttpGet(BaseURL + "mobile/login.do");
		HttpResponse response = httpClient.execute(httpGet, context);
		HttpEntity entity = response.getEntity();
		String result = EntityUtils.toString(entity);
		json = new JSONObject(result);

		return json;
	}

	/**
	 * A null result means the reply body was empty. An expired-session reply triggers re-login and
	 * one repeat of the GET.
	 */
	public JSONObject getJSONData(String action, String args)
			throws ClientProtocolException, IOException,
			NotLoginException, Exception {
		JSONObject json = getJson(action, args);
		if (json != null) {
			System.out.println(json.toString());
			json = reLogin(json, action, args, false);
		}
		return json;
	}

	public JSONObject postJSONData(String action, String args)
			throws ClientProtocolException, IOException,
			NotLoginException, Exception {
		JSONObject json = postJson(action, args);
		if (json != null) {
			System.out.println(json.toString());
			json = reLogin(json, action, args, true);
		}

		return json;
	}

	/**
	 * Re-login applies only when responseText is an object whose msg equals NOT_LOGIN_MSG; any
	 * other reply is returned untouched. Credentials exist only after a successful login and are
	 * cleared by initHttpClient, so after Logout this throws NotLoginException. The repeated
	 * request is returned without another check, so at most one re-login happens per call.
	 */
	private JSONObject reLogin(JSONObject json, String action, String args, boolean post)
			throws ClientProtocolException, IOException,
			NotLoginException, Exception {
		if (json.has(RESPONSETEXT_TAG)
				&& json.get(RESPONSETEXT_TAG) instanceof JSONObject
				&& NOT_LOGIN_MSG.equals(((JSONObject) json
						.get(RESPONSETEXT_TAG)).getString(TAG_MSG))) {
			if (this.userName == null || this.password == null)
				throw new NotLoginException();
			else {
				if (!login(this.userName, this.password))
					throw new NotLoginException();
				else
					return post ? postJson(action, args) : getJson(action, args);
			}
		} else {
			return json;
		}
	}

	/**
	 * args is URL-encoded into the query string, so {} becomes ?args=%7B%7D. The system info goes
	 * in the extMsg header.
	 */
	private JSONObject getJson(String action, String args) throws Exception {
		JSONObject json = null;
		HttpGet httpGet = new HttpGet(BaseURL + action + "?args="
				+ URLEncoder.encode(args));
		httpGet.setHeader(EXT_MSG_TAG, Utils.getSystemInfo().toString());
		HttpResponse response = httpClient.execute(httpGet, context);
		HttpEntity entity = response.getEntity();
		String result = EntityUtils.toString(entity);
		httpGet.abort();
		json = parseJSONObject(result);

		return json;
	}

	/**
	 * Sends args as a single UTF-8 form field named args, with the same extMsg header as getJson.
	 */
	private JSONObject postJson(String action, String args) throws Exception {
		JSONObject json = null;

		HttpPost httpPost = new HttpPost(BaseURL + action);
		httpPost.setHeader(EXT_MSG_TAG, Utils.getSystemInfo().toString());
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("args", args));
		httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

		HttpResponse response = httpClient.execute(httpPost, context);
		HttpEntity entity = response.getEntity();
		String result = EntityUtils.toString(entity);
		httpPost.abort();
		json = parseJSONObject(result);

		return json;
	}

	/**
	 * Wraps every non-empty body in an object: "[1,2]" becomes {"list":[1,2]}, "{...}" is parsed
	 * as is, and plain text such as "OK" becomes {"error":"OK"}. Null or empty gives null. Only
	 * the first and last characters decide, so surrounding whitespace sends a body to the error
	 * branch.
	 */
	private JSONObject parseJSONObject(String result) throws JSONException {
		JSONObject json = null;
		if (result == null || "".equals(result)) {
			json = null;
		} else {
			if (result.endsWith("]") && result.startsWith("[")) {
				JSONArray jsons = new JSONArray(result);
				json = new JSONObject();
				json.put("list", jsons);
			} else if (result.endsWith("}") && result.startsWith("{")) {
				json = new JSONObject(result);
			} else {
				json = new JSONObject();
				json.put("error", result);
			}
		}

		return json;
	}



}
