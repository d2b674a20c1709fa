/*
 * Adds a module tag and its own context field to BaseAction; that field hides the base one, and
 * the constructor sets both to the same Context.
 */
package com.fenvabex.feng.activity.dynamic.action;

import android.content.Context;

import com.fenvabex.feng.activity.base.BaseAction;

public class DynamicAction extends BaseAction {

	/** 通用参数 */
	public final static String module = "DynamicAction";

	Context context = null;

	public DynamicAction(Context context) {
		super(context);
		this.context = context;
	}

}
