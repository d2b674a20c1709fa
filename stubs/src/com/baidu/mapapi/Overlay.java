// Stand-in for the Baidu map SDK's Overlay (com.baidu.mapapi): a layer on a MapView.
package com.baidu.mapapi;

public abstract class Overlay {
}
