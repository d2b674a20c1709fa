// Stand-in for the Baidu map SDK's MKGeneralListener (com.baidu.mapapi): engine-wide error reports.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
