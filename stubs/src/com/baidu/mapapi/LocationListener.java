// Stand-in for the Baidu map SDK's LocationListener (com.baidu.mapapi): receives position fixes.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
