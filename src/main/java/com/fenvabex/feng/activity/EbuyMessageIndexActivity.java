/*
 * Hosts the inbox and outbox list activities inside one screen. Two radio buttons call addOneView
 * or addTowView. Each of these clears the content container, starts the chosen activity through
 * the group's LocalActivityManager under a fixed id, and inserts that activity's window decor view
 * into the container. The inbox is checked and shown on creation. A static tag, settable from
 * anywhere through setCurrentViewByTag, holds a current tab name shared by all instances.
 */
package com.fenvabex.feng.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

/**
 * 站内信首页 - 收件箱 - 发件箱
 */
public class EbuyMessageIndexActivity extends ActivityGroup implements
		OnClickListener {

	// 目前的Tab标签
	public static String MAINTAB_TAB_TAG = EbuyMessageIndexActivity.TAB_TAG_IN;

	private static final String TAB_TAG_IN = "tab_tag_in";
	private static final String TAB_TAG_OUT = "tab_tag_out";

	private TabHost mTabHost;

	/**
	 * Receives the embedded activity's decor view and holds one child at a time.
	 */
	public LinearLayout ebuy_message_content = null;
	private RadioButton ebuy_message_btn1 = null;
	private RadioButton ebuy_message_btn2 = null;

	private Intent inboxIntent;
	private Intent outboxIntent;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.ebuy_sun_messageindex);
		ebuy_message_btn1 = (RadioButton) findViewById(R.id.ebuy_message_btn1);
		ebuy_message_btn2 = (RadioButton) findViewById(R.id.ebuy_message_btn2);

		ebuy_message_btn1.setOnClickListener(this);
		ebuy_message_btn2.setOnClickListener(this);

		ebuy_message_content = (LinearLayout) findViewById(R.id.ebuy_message_content);
		// setChecked only updates the button's state and does not fire the click listener, so
		// addOneView is called explicitly to show the inbox.
		ebuy_message_btn1.setChecked(true);
		addOneView();
	}

	/**
	 * 打开收件箱界面
	 */
	public void addOneView() {
		// Clearing first keeps a single page visible and detaches any decor view already placed
		// here, since addView fails for a view that already has a parent.
		ebuy_message_content.removeAllViews();
		Intent intent = new Intent(EbuyMessageIndexActivity.this,
				EbuyMessageInboxActivity.class);
		// The string id names this embedded activity inside the group's LocalActivityManager; the
		// returned Window supplies the view to display.
		Window oldWin = getLocalActivityManager().startActivity(
				"EbuyMessageInboxActivity", intent);
		ebuy_message_content.addView(oldWin.getDecorView());
	}

	/**
	 * 打开发件箱界面
	 */
	public void addTowView() {
		// Same sequence as addOneView, run for the outbox under its own id.
		ebuy_message_content.removeAllViews();
		Intent intent = new Intent(EbuyMessageIndexActivity.this,
				EbuyMessageOutboxActivity.class);
		Window oldWin = getLocalActivityManager().startActivity(
				"EbuyMessageOutboxActivity", intent);
		ebuy_message_content.addView(oldWin.getDecorView());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Dispatches by view id; any other id falls through and does nothing.
		switch (id) {
		case R.id.ebuy_message_btn1:
			addOneView();
			break;
		case R.id.ebuy_message_btn2:
			addTowView();
			break;
		}
	}

	public static void setCurrentViewByTag(String currentPageTag) {
		// The field is static, so this value is shared by every instance of the class and persists
		// from one instance to the next.
		MAINTAB_TAB_TAG = currentPageTag;
	}

	/**
	 * 组装页面
	 */
	private void prepareIntent() {
		inboxIntent = new Intent(this, EbuyMessageInboxActivity.class);
		outboxIntent = new Intent(this, EbuyMessageOutboxActivity.class);
	}

	/**
	 * 添加TabHost
	 */
	private void setupIntent() {
		final TabHost localTabHost = this.mTabHost;
		localTabHost.setup();

		TabHost.TabSpec localTabSpec1 = localTabHost.newTabSpec("TAB_TAG_IN");
		localTabSpec1.setContent(inboxIntent);
		localTabSpec1.setIndicator("收件箱");
		localTabHost.addTab(localTabSpec1);

		TabHost.TabSpec localTabSpec2 = localTabHost.newTabSpec("TAB_TAG_OUT");
		localTabSpec2.setContent(outboxIntent);
		localTabSpec2.setIndicator("发件箱");
		localTabHost.addTab(localTabSpec2);

		localTabHost.setBackgroundResource(R.drawable.main_back);
		if (MAINTAB_TAB_TAG != null && MAINTAB_TAB_TAG.trim().length() >= 0) {
			localTabHost.setCurrentTabByTag(MAINTAB_TAB_TAG);
		}
	}

	/**
	 * 定义TabSpec
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel,
			int resIcon, final Intent content) {
		return this.mTabHost
				.newTabSpec(tag)
				.setIndicator(getString(resLabel),
						getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * TabHost change listener
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		switch (checkedId) {
		case R.id.radio_button0:
			mTabHost.setCurrentTabByTag(EbuyMessageIndexActivity.TAB_TAG_IN);
			break;
		case R.id.radio_button1:
			mTabHost.setCurrentTabByTag(EbuyMessageIndexActivity.TAB_TAG_OUT);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
