/*
 * Picks the newest last-known fix among the enabled location providers and keeps its coordinates
 * in degrees times 100000. When no provider has a fix, both coordinates stay Integer.MAX_VALUE.
 */
package com.jallevel.gps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * 用户的最后已知位置; 经纬度以度乘100000给出, 没有位置时为Integer.MAX_VALUE
 */
public class UserLocationFound {
	private static final double SCALE = 100000;
	private double latitude = Integer.MAX_VALUE;
	private double longitude = Integer.MAX_VALUE;

	public UserLocationFound(Context context) {
		LocationManager manager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			// Only a strictly newer timestamp replaces the current best, so on a tie the provider
			// listed first keeps it.
			if (location != null && (best == null || location.getTime() > best.getTime())) {
				best = location;
			}
		}
		if (best != null) {
			// For example, 39.9 degrees becomes 3990000.
			latitude = best.getLatitude() * SCALE;
			longitude = best.getLongitude() * SCALE;
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
