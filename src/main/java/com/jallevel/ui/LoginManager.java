/*
 * Pushes session cookie changes to every registered SessionWebView: clearSession clears each
 * view's cookies, and addSession clears and then re-adds them. Both read the shared map from
 * ListenerFactory. An exception stops the loop and is only logged, so the views after it are
 * skipped.
 */
package com.jallevel.ui;

import android.util.Log;

import java.util.Map;

/**
 * 
 * @ClassName: LoginManager 
 * @Description: 页面登录管理校验
 *
 */
public class LoginManager {

	//清空缓存的session
	public static void clearSession()
	{
		Map<String, SessionWebView> map = ListenerFactory.get().getMap();
		try
		{
			for(String key : map.keySet())
			{
				SessionWebView swv = map.get(key);
				swv.clearCookie();
			}
		}catch(Exception ex)
		{
			Log.i("clearSession",ex.getMessage());
		}
	}
	
	//添加登陆的session
	public static void addSession()
	{
		Map<String, SessionWebView> map = ListenerFactory.get().getMap();
		try
		{
			for(String key : map.keySet())
			{
				SessionWebView swv = map.get(key);
				swv.clearCookie();
				swv.addCookie();
			}
		}catch(Exception ex)
		{
			Log.i("addSession",ex.getMessage());
		}
		
	}
}
