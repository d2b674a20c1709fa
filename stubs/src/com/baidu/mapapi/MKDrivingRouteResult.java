// Stand-in for the Baidu map SDK's MKDrivingRouteResult (com.baidu.mapapi): a driving route; the app never asks for
// one, it only appears in MKSearchListener.
package com.baidu.mapapi;

public class MKDrivingRouteResult {
}
