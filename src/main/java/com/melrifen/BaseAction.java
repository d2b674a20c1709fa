/*
 * Keeps the Android Context passed to the constructor in a package-visible field.
 */
package com.melrifen;

import android.content.Context;

public class BaseAction {
	Context context;

	public BaseAction(Context context) {
		this.context = context;
	}
}
