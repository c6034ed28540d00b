/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClient (a device: positioning
 * through Baidu's service). There is no device here: start() and requestLocation() hand one fixed
 * BDLocation to the registered listeners on the main looper. The fix is the fixed location setting,
 * read from the system properties stub.location.lat, stub.location.lng, stub.location.province and
 * stub.location.city (defaults: Qingdao, 36.0671 / 120.3826, 山东省 青岛市), with locType 161
 * (a network fix).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/**
	 * The option is only stored, so a scan span brings no repeated fixes here, unlike the real
	 * client.
	 */
	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		deliver();
	}

	public void stop() {
		started = false;
	}

	/** Asks for a fix again; like the real client it answers only while started (0), else 1. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliver();
		return 0;
	}

	private void deliver() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!started) {
					return;
				}
				BDLocation location = fixedLocation();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	/** The fixed location setting. */
	static BDLocation fixedLocation() {
		BDLocation location = new BDLocation();
		location.locType = BDLocation.TypeNetWorkLocation;
		location.latitude = Double.parseDouble(System.getProperty("stub.location.lat", "36.0671"));
		location.longitude = Double.parseDouble(System.getProperty("stub.location.lng", "120.3826"));
		location.province = System.getProperty("stub.location.province", "山东省");
		location.city = System.getProperty("stub.location.city", "青岛市");
		location.addrStr = location.province + location.city;
		location.radius = 40f;
		location.direction = 0f;
		return location;
	}
}
