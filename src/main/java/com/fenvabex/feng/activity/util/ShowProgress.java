/*
 * Keeps one static progress dialog shared by the whole app.
 */
package com.fenvabex.feng.activity.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的进度框：ShowProgressOn显示（先关掉前一个），ShowProgressOff关闭。
 */
public class ShowProgress {

	private static ProgressDialog dialog;

	public static void ShowProgressOn(Context context, String title, String message) {
		// Closing first means at most one dialog stays on screen.
		ShowProgressOff();
		dialog = ProgressDialog.show(context, title, message);
	}

	public static void ShowProgressOff() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared even when already hidden, so a second Off call does nothing.
			dialog = null;
		}
	}
}
