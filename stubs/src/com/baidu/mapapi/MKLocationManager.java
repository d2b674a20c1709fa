// Stand-in for the Baidu map SDK's MKLocationManager (com.baidu.mapapi): hands on to Android's
// LocationManager (every enabled provider but the passive one), giving the last known fix first.
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class MKLocationManager {
	private final BMapManager manager;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<LocationListener, android.location.LocationListener> listeners = new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(BMapManager manager) {
		this.manager = manager;
		locationManager = (LocationManager) manager.context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean requestLocationUpdates(final LocationListener listener) {
		final android.location.LocationListener androidListener = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				if (manager.started) {
					listener.onLocationChanged(location);
				}
			}
		};
		listeners.put(listener, androidListener);
		Location last = null;
		for (String provider : locationManager.getProviders(true)) {
			// The passive provider only repeats the fixes of the others.
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue;
			}
			locationManager.requestLocationUpdates(provider, 5000, 0, androidListener, Looper.getMainLooper());
			Location known = locationManager.getLastKnownLocation(provider);
			if (known != null && (last == null || known.getTime() > last.getTime())) {
				last = known;
			}
		}
		if (last != null) {
			final Location fix = last;
			// Posted, so the fix arrives after the caller has started the engine.
			handler.post(new Runnable() {
				public void run() {
					if (listeners.get(listener) == androidListener) {
						androidListener.onLocationChanged(fix);
					}
				}
			});
		}
		return true;
	}

	public boolean removeUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = listeners.remove(listener);
		if (androidListener == null) {
			return false;
		}
		locationManager.removeUpdates(androidListener);
		return true;
	}
}
