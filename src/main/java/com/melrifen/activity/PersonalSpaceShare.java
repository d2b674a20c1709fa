/*
 * Turns the content of the Url held in Globals.qrObj into a black QR code bitmap, shows it, and
 * saves it as a JPEG so the share buttons can pass its path to the SinaShare or QQshare screens.
 * onCreate must call getViews before savePersonalPic, because a failed save disables the share
 * views. Back recycles the bitmap and returns to the tab host.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvabex.feng.activity.QQshare;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.SinaShare;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fennetia.core.qrcode.bean.Url;
import com.syleria.util.ImgCreatQRUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class PersonalSpaceShare extends Activity implements InitViews{
	
	private ImageView personalIMG;
	private LinearLayout sharesina,shareqq;
	private Object PersonalUrlObj = null;
	private String personalUrlContent = null;
	private Bitmap qrBitmap = null;
	private String fileName = null;
	private String ImageFilePath = null;
	
	 @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.personalspaceshare);
			
			getViews();
			setViews();
			setListeners();
			
			personalIMG.setImageBitmap(getUrlBitmap());
			savePersonalPic();
		}

		/**
		 * Each call draws a new QR bitmap from Globals.qrObj and stores it in qrBitmap, so after
		 * onCreate the field holds the copy made for saving, not the one displayed. Globals.qrObj
		 * must hold a Url.
		 */
		public Bitmap getUrlBitmap(){
			PersonalUrlObj = Globals.qrObj;
			Url url = (Url)PersonalUrlObj;
			personalUrlContent = url.getContent();
			 qrBitmap = ImgCreatQRUtil.write2D(personalUrlContent, Color.BLACK);
			
			return qrBitmap;
		}
		
		public void savePersonalPic(){
			 
			fileName = ActivityUtil.getPicFileName();
			// The file name and folder come from ActivityUtil; the share intents pass on the
			// resulting ImageFilePath.
			ImageFilePath = ActivityUtil.getCreatPicPath()+"/"+ fileName;
			File file = new File(ImageFilePath);
			try {
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				Bitmap bitmap = getUrlBitmap();
				// Quality 100 is the highest JPEG setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				
				Uri localUri = Uri.fromFile(file);
				Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
				// The scan broadcast lets the media store index the new file so it shows in the
				// gallery.
				sendBroadcast(localIntent);//向手机系统相册发广播更新

			} catch (IOException e) {
				e.printStackTrace();
				// Without a saved file there is nothing to share, so both share views are
				// disabled.
				sharesina.setEnabled(false);
				shareqq.setEnabled(false);
			}
			
		}
		
		
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				//内存优化
				if(!qrBitmap.isRecycled()){
					qrBitmap.recycle();
				}
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
				intent.setClass(PersonalSpaceShare.this, TabActivityManager.class);
				PersonalSpaceShare.this.startActivity(intent);
				PersonalSpaceShare.this.finish();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}


		@Override
		public void getViews() {
			personalIMG = (ImageView)findViewById(R.id.personalspaceIMG);
			sharesina = (LinearLayout)findViewById(R.id.sina_personalshare);
			shareqq = (LinearLayout)findViewById(R.id.qq_personalshare);
		}


		@Override
		public void setViews() {
			
		}


		@Override
		public void setListeners() {
			sharesina.setOnClickListener(clickListener);
			shareqq.setOnClickListener(clickListener);
			
		}
		
		
		private View.OnClickListener clickListener = new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent shareintent = new Intent();
				switch (v.getId()) {
				case R.id.sina_personalshare:
					// Both targets get the same extras: the saved image path under "filepath" and
					// the caption under "content".
					shareintent.putExtra("filepath", ImageFilePath);
					shareintent.putExtra("content", "show出你的二维码，让更多的人关注你！");
					shareintent.setClass(PersonalSpaceShare.this, SinaShare.class);
					startActivity(shareintent);
					break;
					
				case R.id.qq_personalshare:
					shareintent.putExtra("filepath", ImageFilePath);
					shareintent.putExtra("content", "show出你的二维码，让更多的人关注你！");
					shareintent.setClass(PersonalSpaceShare.this, QQshare.class);
					startActivity(shareintent);
					
					
					break;

				default:
					break;
				}
				
			}
			
		};


}
