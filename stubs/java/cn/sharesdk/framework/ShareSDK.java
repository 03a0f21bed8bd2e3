/*
 * Stand-in for ShareSDK's entry point (the share service isn't served here).
 * Nothing needs starting: OnekeyShare hands the share to the platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
