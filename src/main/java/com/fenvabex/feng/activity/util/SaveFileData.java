package com.fenvabex.feng.activity.util;

import android.content.Context;

/**
 * The same named preferences file as com.melrifen.utils.SaveFileData, under this package's name.
 */
public class SaveFileData extends com.melrifen.utils.SaveFileData {

	public SaveFileData(Context context, String name) {
		super(context, name);
	}
}
