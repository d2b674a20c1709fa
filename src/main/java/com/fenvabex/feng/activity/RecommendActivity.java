/*
 * Shows a recommendation list supplied by the Umeng exchange library: onCreate creates an
 * ExchangeDataService and lets ExchangeViewManager fill the layout's parent group and list view.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ListView;

import com.umeng.xp.controller.ExchangeDataService;
import com.umeng.xp.view.ExchangeViewManager;

public class RecommendActivity extends Activity{
	
	private ViewGroup mParent;
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_recommend);
		mParent = (ViewGroup) findViewById(R.id.more_recommend_parent);
		// Both views must exist in the more_recommend layout, since addView receives them
		// directly.
		mListView = (ListView) findViewById(R.id.recommend_list);
		ExchangeDataService service = new ExchangeDataService();
		ExchangeViewManager viewMgr = new ExchangeViewManager(this,service);
		viewMgr.addView(mParent, mListView);
	}

}
