/*
 * Value object for one quick-action entry: ID, title and icon; the no-argument constructor leaves
 * the ID at -1 and the title and icon null.
 */
package com.fenvabex.feng.activity;

import android.graphics.drawable.Drawable;

/**
 * 弹出动作栏(QuickAction)中的一个动作：动作ID、标题和图标
 */
public class ActionItem {

	private int actionId = -1;
	private String title;
	private Drawable icon;

	public ActionItem() {
	}

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}
}
