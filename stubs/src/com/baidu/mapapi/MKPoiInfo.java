// Stand-in for the Baidu map SDK's MKPoiInfo (com.baidu.mapapi): one place found by a search.
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
}
