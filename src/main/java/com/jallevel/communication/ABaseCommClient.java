/*
 * Tracks when the last server call happened for a logged-in client and reports the milliseconds
 * since then, or zero when the clock has moved backwards.
 */
package com.jallevel.communication;

import java.util.Date;

public abstract class ABaseCommClient {
	/**
	 * Static, so every client instance shares this one lock.
	 */
	private static final Object syncObject = new Object();
	private Date lastCallDateTime = new Date();
	protected boolean isLogin = false;

	protected void refreshCallDateTime() {
		synchronized (syncObject) {
			if (isLogin) {
				lastCallDateTime = new Date();
			}
		}
	}

	protected Date getLastCallDateTime() {
		return lastCallDateTime;
	}

	protected long getLastCallInterval() {
		long interval = 0;
		long curDateTime = new Date().getTime();
		long lastCall = lastCallDateTime.getTime();
		if (curDateTime > lastCall) {
			interval = curDateTime - lastCall;
		}
		return interval;
	}
}
