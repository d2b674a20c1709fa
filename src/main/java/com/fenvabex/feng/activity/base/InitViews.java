/*
 * Splits view setup into lookup, filling and listener steps.
 */
package com.fenvabex.feng.activity.base;

public interface InitViews {

	public void getViews();

	public void setViews();

	public void setListeners();
}
