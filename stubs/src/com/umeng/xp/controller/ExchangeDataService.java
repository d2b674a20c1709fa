// Stand-in for the Umeng ad SDK's ExchangeDataService (com.umeng.xp.controller): the list of apps
// the ad service recommends. Without the ad service there are none.
package com.umeng.xp.controller;

import java.util.ArrayList;
import java.util.List;

public class ExchangeDataService {
	private final List<String> apps = new ArrayList<String>();

	public List<String> getApps() {
		return apps;
	}
}
