// Stand-in for the Baidu map SDK's MKSuggestionResult (com.baidu.mapapi): search suggestions; the app never asks for
// one, it only appears in MKSearchListener.
package com.baidu.mapapi;

public class MKSuggestionResult {
}
