/*
 * Shows text as a long Toast; the Activity overload does the same as the Context one.
 */
package com.fenvabex.feng.activity.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class ShowMessage {

	public static void ShowToast(Activity activity,String content) {
		Toast.makeText(activity, content, Toast.LENGTH_LONG).show();
	}
	public static void ShowToast(Context context,String content) {
		Toast.makeText(context, content, Toast.LENGTH_LONG).show();
	}
}
