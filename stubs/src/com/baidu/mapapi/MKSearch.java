// Stand-in for the Baidu map SDK's MKSearch (com.baidu.mapapi): place search and geocoding hand on
// to Android's Geocoder (getFromLocationName, in the listener form the host's SDK 35 has); the
// results reach the MKSearchListener on the main thread, as the SDK delivers them.
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class MKSearch {
	/** The SDK's result type of a place list and its error codes. */
	private static final int TYPE_POI_LIST = 11;
	private static final int ERROR_NETWORK_CONNECT = 2;
	private static final int ERROR_RESULT_NOT_FOUND = 100;
	private static final int MAX_RESULTS = 10;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private BMapManager manager;
	private MKSearchListener listener;
	private Geocoder geocoder;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		geocoder = new Geocoder(manager.context);
		return true;
	}

	/**
	 * Looks the key up: hits in the city (in any city when it is empty) are the places, hits
	 * elsewhere name the other cities that have some.
	 */
	public int poiSearchInCity(final String city, String key) {
		geocoder.getFromLocationName(key, MAX_RESULTS, new Geocoder.GeocodeListener() {
			public void onGeocode(List<Address> found) {
				final MKPoiResult res = new MKPoiResult();
				for (Address address : found) {
					if (city.length() == 0 || city.equals(address.getLocality())) {
						MKPoiInfo poi = new MKPoiInfo();
						poi.pt = toGeoPoint(address);
						res.addPoi(poi);
					} else if (address.getLocality() != null) {
						res.addCity(address.getLocality());
					}
				}
				final boolean none = res.getCurrentNumPois() == 0 && res.getCityListNum() == 0;
				handler.post(new Runnable() {
					public void run() {
						listener.onGetPoiResult(none ? null : res, TYPE_POI_LIST, none ? ERROR_RESULT_NOT_FOUND : 0);
					}
				});
			}

			public void onError(String message) {
				networkError();
				handler.post(new Runnable() {
					public void run() {
						listener.onGetPoiResult(null, TYPE_POI_LIST, ERROR_NETWORK_CONNECT);
					}
				});
			}
		});
		return 0;
	}

	/** Finds the position of an address (read within the city when one is given). */
	public int geocode(String strAddr, String city) {
		geocoder.getFromLocationName(city + strAddr, 1, new Geocoder.GeocodeListener() {
			public void onGeocode(List<Address> found) {
				final MKAddrInfo res = found.isEmpty() ? null : new MKAddrInfo();
				if (res != null) {
					res.geoPt = toGeoPoint(found.get(0));
				}
				handler.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(res, res == null ? ERROR_RESULT_NOT_FOUND : 0);
					}
				});
			}

			public void onError(String message) {
				networkError();
				handler.post(new Runnable() {
					public void run() {
						listener.onGetAddrResult(null, ERROR_NETWORK_CONNECT);
					}
				});
			}
		});
		return 0;
	}

	private static GeoPoint toGeoPoint(Address address) {
		return new GeoPoint((int) (address.getLatitude() * 1E6), (int) (address.getLongitude() * 1E6));
	}

	/** The SDK reports a failed connection to the engine's general listener too. */
	private void networkError() {
		handler.post(new Runnable() {
			public void run() {
				manager.generalListener.onGetNetworkState(ERROR_NETWORK_CONNECT);
			}
		});
	}
}
