// Stand-in for the Baidu map SDK's MKBusLineResult (com.baidu.mapapi): a bus line; the app never asks for
// one, it only appears in MKSearchListener.
package com.baidu.mapapi;

public class MKBusLineResult {
}
