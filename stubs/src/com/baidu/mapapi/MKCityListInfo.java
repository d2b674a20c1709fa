// Stand-in for the Baidu map SDK's MKCityListInfo (com.baidu.mapapi): a city where a search
// found places outside the city searched in.
package com.baidu.mapapi;

public class MKCityListInfo {
	public String city;
}
