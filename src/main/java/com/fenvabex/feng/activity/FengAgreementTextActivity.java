package com.fenvabex.feng.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the fixed agreement layout, with no logic.
 */
public class FengAgreementTextActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_fengagreem);
	}
}
