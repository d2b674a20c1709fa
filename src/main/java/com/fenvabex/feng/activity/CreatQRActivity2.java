/*
 * Shows a roulette wheel of twelve QR-code creation features. When the wheel centres a feature,
 * its index is posted through a Handler that shows the matching description, and tapping the
 * centre starts the creation screen for that index. The view's bitmaps are released in onPause and
 * reloaded in onResume. Both creation and each launch reset the shared Globals flags first.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.view.RouletteView;
import com.melrifen.activity.DynamicQrUpdateActivity;

/**
 * 创建二维码首页（轮盘形式）
 */

public class CreatQRActivity2 extends Activity implements RouletteView.OnIndexChangedListener {

	private TextView textView;
	/**
	 * Built in onCreate with a Callback, so it must exist before the wheel reports its first
	 * index; the message's what field carries that index.
	 */
	private Handler handler;

	
	/**
	 * 12种功能的描述信息
	 */
	private CharSequence[] charSequences = {
			"把wifi的名称和密码制作成为二维码，别人用蜂子扫描的时候就可以一键链接WIFI。",
			"把自己的地理位置或指定的位置生成二维码，这样别人用蜂子扫描的时候就能快速的找到你分享的地理位置。",
			"你可以把你喜欢的图片、文字、视频、音频放在二维码里面，别人用蜂子扫描的时候就能看见你声色具备的信息啦。这可是蜂子的独家功能哦！",
			"把短信内容进行生码，别人扫码的时候可以快速阅读短信，还能一键发送短信。",
			"把你的名片生成二维码，把它分享到微博、邮箱签名、社交网站等等，别人就有机会了解更多你的信息。",
			"把你的日程计划生成二维码，这样别人用蜂子扫描的时候不但可以查看你的日程计划，还能一键储存到他的日程计划中去。",
			"你可以把你喜欢的网页生成二维码，别人用蜂子一扫就能看见你分享的网页。",
			"把网址生成二维码，别人用蜂子一扫就能直接登陆网站，不再有手机上输入大串网址的烦恼。",
			"你可以把自己的微博网址生成二维码，别人用蜂子一扫就能直接跳转到你的微博上去。",
			"把你想说的话放在二维码里面，别人用蜂子一扫就能看见你的留言啦。",
			"把邮件进行生码，这样别人用蜂子扫码的时候就能一键阅读邮件内容，还可以直接发送邮件。",
			"你可以把自己的电话号码生成二维码，别人用蜂子一扫就能直接拨打或者存入通讯录。",
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.create_qr);
		// ISKMA is cleared here and again in onGo, so it is 0 whenever this screen is created or
		// launches a feature.
		Globals.ISKMA = 0;

		// 轮盘
		RouletteView rouletteView = (RouletteView) this.findViewById(R.id.roulette_view);
		rouletteView.setNotifySkimIndex(true);	// 实时改变
		rouletteView.setOnIndexChangedListener(this);
		
		// 描述
		textView = (TextView) this.findViewById(R.id.text_view);
		
		// 滑动居中时显示描述信息
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (textView != null) {
					// The index must be between 0 and 11, or the array lookup throws. The array
					// order must match the switch in onGo: index 0 shows the Wi-Fi text and also
					// launches WifiQrActivity.
					textView.setText(charSequences[msg.what]);
				}
				// Returning false lets the Handler also run its own handleMessage, which does
				// nothing here.
				return false;
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();

		RouletteView rouletteView = (RouletteView) this.findViewById(R.id.roulette_view);
		// Paired with reloadBitmaps in onResume, so the wheel's bitmaps are held only while the
		// screen is in the foreground.
		rouletteView.releaseBitmaps();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		RouletteView rouletteView = (RouletteView) this.findViewById(R.id.roulette_view);
		rouletteView.reloadBitmaps();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		return ActivityUtil.onKeyDown(keyCode, event, this);
	}

	/**
	 * 轮盘居中功能时调用
	 */
	@Override
	public void onIndexChanged(final int newIndex) {
		// The index goes through the Handler rather than straight to setText, so the text update
		// runs on the Handler's thread.
		handler.sendEmptyMessage(newIndex);
	}

	/**
	 * 点击正中间（开始）转轮功能时调用
	 * <br>不是点击轮盘居中时调用
	 */
	@Override
	public void onGo(int index) {
		
		
		Intent intent = new Intent();
		Globals.ISKMA = 0;
		// Both flags are set before every launch, whichever feature is chosen.
		Globals.ISKMFZFORWARD = 3;
		switch (index) {
			case 0:
				intent.setClass(CreatQRActivity2.this, WifiQrActivity.class); // wifi
				break;
			case 1:
				intent.setClass(CreatQRActivity2.this, MyLocationActivity.class); // 地理位置
				break;
			case 2:
				intent.setClass(CreatQRActivity2.this, DynamicQrUpdateActivity.class);
				break;
			case 3:
				intent.setClass(CreatQRActivity2.this, SmsQrActivity.class); // 短信
				break;
			case 4:
				intent.setClass(CreatQRActivity2.this, BusinessCardQrActivity.class); // 名片
				break;
			case 5:
				intent.setClass(CreatQRActivity2.this, ScheduleQrActivity.class); // 日程计划
				break;
			case 6:
				intent.setClass(CreatQRActivity2.this, WebSiteBookmarkQrActivity.class); // 网页收藏
				break;
			case 7:
				intent.setClass(CreatQRActivity2.this, WebSiteQrActivity.class); // 网址
				break;
			case 8:
				intent.setClass(CreatQRActivity2.this, WeiboQrActivity.class); // 微博账户
				break;
			case 9:
				intent.setClass(CreatQRActivity2.this, TextQrActivity.class);	// 文字
				break;
			case 10:
				intent.setClass(CreatQRActivity2.this, EmailQrActivity.class); // 邮件
				break;
			case 11:
				intent.setClass(CreatQRActivity2.this, PhoneQrActivity.class); // 电话
				break;

			default:
				break;
		}
		
		startActivity(intent);
	}

	
}
