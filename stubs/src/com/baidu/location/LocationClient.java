// Stand-in for the Baidu location SDK's client. There is no positioning here: the place comes from the
// system property "standin.location" = "latitude,longitude,city"; without it every fix is an error
// (TypeCriteriaException). Each start() delivers one fix to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public class LocationClient {
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
		String place = System.getProperty("standin.location");
		final BDLocation location;
		if (place == null) {
			location = new BDLocation(BDLocation.TypeCriteriaException, 0, 0, null);
		} else {
			String[] p = place.split(",", 3);
			location = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(p[0]), Double.parseDouble(p[1]), p[2]);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					if (started) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}

	public void stop() {
		started = false;
	}
}
