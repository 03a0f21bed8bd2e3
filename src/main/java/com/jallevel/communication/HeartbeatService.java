/*
 * Background service whose thread keeps the session alive. While the shared client is logged in
 * and no call has been recorded for HEARTBEAT_INTERVAL, it requests mobile/heartbeat.do.
 */
package com.jallevel.communication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.json.JSONObject;

public class HeartbeatService extends Service implements Runnable {
	private Thread mThread;
	private AHttpClient client = AHttpClient.getAndroidHttpClient();

	@Override
	public void onCreate() {
		mThread = new Thread(this);
		mThread.start();
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sleep length adapts. It is 120 s after a heartbeat whose reason matches the expected text,
	 * 40 s after any other reply and 1 s after an error. If no heartbeat is due, it is the
	 * remaining time: 50 s since the last call gives 70 s. While logged out the previous length is
	 * reused. An interrupt ends the loop through the outer catch.
	 */
	@Override
	public void run() {
		try {
			long sleepTime = AHttpClient.HEARTBEAT_INTERVAL;
			while (true) {
				Thread.sleep(sleepTime);

				if (client.isLogin) {
					try {
						long curInterval = client.getLastCallInterval();
						if (curInterval >= AHttpClient.HEARTBEAT_INTERVAL) {
							JSONObject obj = client
									.getJSONData("mobile/heartbeat.do", "{}");
							if (obj != null
									&& obj.has(AHttpClient.REASON_MSG)
									&& "\u5728\u7ebf\uff01"
											.equals(obj
													.getString(AHttpClient.REASON_MSG))) {
								client.refreshCallDateTime();
								sleepTime = AHttpClient.HEARTBEAT_INTERVAL;
							} else {
								sleepTime = 40 * 1000;
							}
						} else {
							sleepTime = AHttpClient.HEARTBEAT_INTERVAL - curInterval;
						}
					} catch (Exception e) {
						e.printStackTrace();
						sleepTime = 1 * 1000;
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
