// Stand-in for the Baidu map SDK's MKSearchListener (com.baidu.mapapi): receives MKSearch results.
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int error);
}
