// Stand-in for the Baidu map SDK's MKTransitRouteResult (com.baidu.mapapi): a transit route; the app never asks for
// one, it only appears in MKSearchListener.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
