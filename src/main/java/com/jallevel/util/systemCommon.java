/*
 * Static helpers: a network check, a dialog leading to the wireless settings, saving login details
 * to the "preferences" store, time text for refresh stamps, opening a URL in a given activity, and
 * the screen width. savePreferences and doShowInfo use the context stored by setContext, so
 * setContext must run before them or they throw NullPointerException.
 */
package com.jallevel.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.jallevel.communication.AHttpClient;
import com.jallevel.hife.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class systemCommon {

	private static Context context;

	public static void setContext(Context con) {
		context = con;
	}

	/**
	 * 是否有可用的网络
	 */
	public static boolean isConn(Context con) {
		ConnectivityManager conManager = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		// No active network gives null, and an active network that is not yet connected also
		// counts as none.
		return network != null && network.isConnected();
	}

	/**
	 * 没有网络时提示去设置网络
	 */
	public static void setNetworkMethod(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setTitle(R.string.login_Nonet_Title)
				.setMessage(R.string.login_Net_Doset)
				.setPositiveButton(R.string.login_Set_Net, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only opens the system wireless settings screen; nothing here checks the
						// connection again afterwards.
						activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				})
				.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	/**
	 * 登陆成功后保存用户信息
	 */
	public static void savePreferences(String user, String password) {
		AHttpClient client = AHttpClient.getAndroidHttpClient();
		// Writes to the same "preferences" file and keys that GerenActivity reads, namely
		// loginname and JSONObject.
		SharedPreferences.Editor editor = context.getSharedPreferences("preferences",
				Context.MODE_PRIVATE).edit();
		editor.putString("loginname", user);
		editor.putString("loginpassword", password);
		editor.putString("userid", client.getMemberId());
		// String.valueOf turns a null user into the text "null", which the JSONObject parse in
		// GerenActivity rejects.
		editor.putString("JSONObject", String.valueOf(client.getUser()));
		// commit writes synchronously and reports success or failure.
		editor.commit();
	}

	/**
	 * 刷新时间
	 */
	public static String getTime() {
		// Month-day hour:minute text, shown after the label in XListView's header.
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * 用WebView页面显示
	 */
	public static void doShowInfo(String url, String title, Class<?> activityClass) {
		Intent intentSet = new Intent();
		intentSet.setClass(context, activityClass);
		intentSet.putExtra("title", title);
		intentSet.setData(Uri.parse(url));
		// NEW_TASK is required because the stored context need not be an activity, and starting an
		// activity from a non-activity context without this flag throws.
		intentSet.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentSet);
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}
}
