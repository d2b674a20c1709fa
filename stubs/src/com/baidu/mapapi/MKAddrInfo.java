// Stand-in for the Baidu map SDK's MKAddrInfo (com.baidu.mapapi): the position of a geocoded address.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
}
