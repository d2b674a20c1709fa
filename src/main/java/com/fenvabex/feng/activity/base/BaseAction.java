/*
 * Base for action classes that keeps the constructor's Context in a package-private field.
 */
package com.fenvabex.feng.activity.base;

import android.content.Context;

public class BaseAction {

	Context context = null;

	public BaseAction(Context context) {
		this.context = context;
	}
}
