/*
 * Setup contract both activities call in order from onCreate.
 */
package com.melrifen.activity;

public interface InitViews {
	
	 void getViews();
	 void setViews();
	 void setListeners();
	 
}
