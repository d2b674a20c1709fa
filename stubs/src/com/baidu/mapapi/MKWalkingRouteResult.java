// Stand-in for the Baidu map SDK's MKWalkingRouteResult (com.baidu.mapapi): a walking route; the app never asks for
// one, it only appears in MKSearchListener.
package com.baidu.mapapi;

public class MKWalkingRouteResult {
}
