// Stand-in for the Baidu map SDK's MKPoiResult (com.baidu.mapapi): the places a search found in
// its city, and the other cities that have some.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();
	private final ArrayList<MKCityListInfo> cities = new ArrayList<MKCityListInfo>();

	void addPoi(MKPoiInfo poi) {
		pois.add(poi);
	}

	/** Adds the city once. */
	void addCity(String city) {
		for (MKCityListInfo info : cities) {
			if (info.city.equals(city)) {
				return;
			}
		}
		MKCityListInfo info = new MKCityListInfo();
		info.city = city;
		cities.add(info);
	}

	public int getCurrentNumPois() {
		return pois.size();
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public MKPoiInfo getPoi(int index) {
		return pois.get(index);
	}

	public int getCityListNum() {
		return cities.size();
	}

	public MKCityListInfo getCityListInfo(int index) {
		return cities.get(index);
	}
}
