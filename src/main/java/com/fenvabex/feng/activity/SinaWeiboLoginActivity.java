/*
 * Only inflates the weibo_login layout; it keeps no state and sets no listeners.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;

public class SinaWeiboLoginActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_login);
		
	}
}
