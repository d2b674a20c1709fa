/*
 * Shows the "recommend to friends" screen, and its two click handlers hand the recommendation text
 * to the system SMS app or to an email app the user picks.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import java.net.URLDecoder;

/**
 * 
 *介绍给好友
 * 
 */
public class MoreReferralFriendsActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.more_referral_firends);
	}
	
	/**
	 * Takes a View so the layout can bind it as an onClick handler, and opens the messaging app
	 * with no recipient and the decoded recommendation text as the body.
	 */
	public void toSystemSms(View view)
	{
		Uri smsToUri = Uri.parse("smsto:");  
		// URL-decodes the stored string resource, so any percent-encoded characters in it reach
		// the message as plain text.
		String msg = URLDecoder.decode(getString(R.string.setting_recommend_words));
        Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);  
        mIntent.setType("vnd.android-dir/mms-sms");  
        mIntent.putExtra("sms_body"  , msg);  
          
        startActivity(mIntent); 
	}
	
	/**
	 * Like toSystemSms, this is a layout onClick handler, but it sends a plain-text ACTION_SEND
	 * with the email-name string as subject and the raw, undecoded recommendation string as body.
	 */
	public void toSystemEmail(View view)
	{
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");

		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, "");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_email_name));
		emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.setting_recommend_words));

		// Wrapping the intent in a chooser makes the user pick a client each time instead of
		// relying on a default app.
		startActivity(Intent.createChooser(emailIntent, "Choose Email Client"));

	}
}
