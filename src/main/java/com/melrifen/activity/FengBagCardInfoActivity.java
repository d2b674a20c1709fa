/*
 * Shows the details of one card, obtained through FengBagAction from the card id in the intent.
 * onCreate shows a spinner and starts loadDataThreah, which reads the card into cardInfo on a
 * background thread and then signals mHandler. The handler was created on the main thread, so it
 * closes the spinner there and fills each text view whose value is non-empty. The two pictures are
 * decoded from their stored values as local file paths. toLookIsUseShops passes the same card id
 * on to the screen that lists the shops where the card can be used.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.melrifen.FengBagAction;
import com.melrifen.bean.FBCardInfo;

/**
 *	风袋卡片的详细信息
 *
 */
public class FengBagCardInfoActivity extends Activity implements com.fenvabex.feng.activity.base.InitViews {
	
	private Context context;
	private TextView fengbagCardName;
	private ImageView fengbagCardPic;
	private TextView fengbagCardUserName;
	private TextView fengbagCardUserNumCode;
	private TextView fengbagCardUserIntegral;
	private TextView fengbagCardUsetime;
	private TextView fengbagCardDesc;
	private ImageView fengbagCardCodepic;
	private TextView fengbag_card_checkcode;
	
	/**
	 * Read from the cardid intent extra, used for the lookup, and passed on to the shop list
	 * screen.
	 */
	private String cardid;			//卡id 号
	/**
	 * Written by setViews on the loader thread and read by the handler on the main thread once its
	 * message arrives.
	 */
	private FBCardInfo cardInfo;	//卡信息
	
	private ProgressDialog progressDialog;
	private Handler mHandler;
	/**
	 * Used only by getHttpBitmap.
	 */
	private AsyncUrlImageLoader asyncUrl = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fengbag_sun_card_info);
		
		getViews();
		setViews();
		setListeners();

		cardid = getIntent().getStringExtra("cardid");
		
		//图片的异步加载工具类
		asyncUrl = new AsyncUrlImageLoader();
		
		/**
    	 * 加载进度条
    	 */
    	progressDialog = new ProgressDialog(FengBagCardInfoActivity.this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("请稍等");
        progressDialog.setMessage("加载数据中");
        progressDialog.show();
    	
    	/**
    	 * 数据加载完成后更新界面
    	 */
    	mHandler = new Handler() {
			// 重载处理消息方法
			@Override
			public void handleMessage(Message msg) {

				// 关闭进度框
				progressDialog.dismiss();
				// A null cardInfo shows the failure toast and leaves the layout's default texts
				// and images in place.
				if (cardInfo == null) {
					Toast.makeText(FengBagCardInfoActivity.this, "本地读取数据失败，请重试！" ,Toast.LENGTH_SHORT).show();
				}else{
					/**
					 * 给数据赋值
					 */
					if (cardInfo.getCardName()!= null && !"".equals(cardInfo.getCardName())) {
						// Each field is written only when it is non-null and non-empty, so missing
						// values keep whatever the layout shows.
						fengbagCardName.setText(cardInfo.getCardName());
					}
					if (cardInfo.getName()!= null && !"".equals(cardInfo.getName())) {
						fengbagCardUserName.setText(cardInfo.getName());
					}
					if (cardInfo.getSerialnum()!= null && !"".equals(cardInfo.getSerialnum())) {
						fengbagCardUserNumCode.setText(cardInfo.getSerialnum());
					}
					if (cardInfo.getIntegral()!= null && !"".equals(cardInfo.getIntegral())) {
						fengbagCardUserIntegral.setText(cardInfo.getIntegral());
					}
					if (cardInfo.getUsetime()!= null && !"".equals(cardInfo.getUsetime())) {
						fengbagCardUsetime.setText(cardInfo.getUsetime());
					}
					if (cardInfo.getContent()!= null && !"".equals(cardInfo.getContent())) {
						fengbagCardDesc.setText(cardInfo.getContent());
					}
					if (cardInfo.getCheckcode()!= null && !"".equals(cardInfo.getCheckcode())) {
						fengbag_card_checkcode.setText(cardInfo.getCheckcode());
					}
					
					// 加载图片
					if (cardInfo.getPicurl() != null && !"".equals(cardInfo.getPicurl())) {
						// The value is decoded as a local file path. decodeFile returns null for a
						// missing or unreadable file, and setting a null bitmap clears the image.
						Bitmap bm = BitmapFactory.decodeFile(cardInfo.getPicurl().toString()); 
						fengbagCardPic.setImageBitmap(bm);
					} 
					
					if (cardInfo.getCodepicurl() != null && !"".equals(cardInfo.getCodepicurl())) {
						Bitmap bm = BitmapFactory.decodeFile(cardInfo.getCodepicurl().toString()); 
						fengbagCardCodepic.setImageBitmap(bm);
					} 
					
				}

			}
		};
		
		Thread thread = new Thread(new loadDataThreah());
		thread.start();
    	
	}
	
	
	@Override
	public void getViews() {
    	fengbagCardName = (TextView)findViewById(R.id.fengbag_card_name);
    	fengbagCardPic = (ImageView)findViewById(R.id.fengbag_card_pic);
    	fengbagCardUserName = (TextView)findViewById(R.id.fengbag_card_user_name);
    	fengbagCardUserNumCode = (TextView)findViewById(R.id.fengbag_card_user_num_code);
    	fengbagCardUserIntegral = (TextView)findViewById(R.id.fengbag_card_user_integral);
    	fengbagCardUsetime = (TextView)findViewById(R.id.fengbag_card_usetime);
    	fengbagCardDesc = (TextView)findViewById(R.id.fengbag_card_desc);
    	fengbagCardCodepic = (ImageView)findViewById(R.id.fengbag_card_codepic);
    	fengbag_card_checkcode = (TextView)findViewById(R.id.fengbag_card_checkcode);
	}

	@Override
	public void setViews() {
		FengBagAction fengBagAction = new FengBagAction(FengBagCardInfoActivity.this);
		// Does the card lookup on whichever thread calls it, and loadDataThreah calls it off the
		// main thread.
		cardInfo = fengBagAction.getCardInfo(cardid);
		
	}

	@Override
	public void setListeners() {
	}
	
	 /**
     * 获取网络的图片
     * @param imageview
     * @param picurl
     */
    public void getHttpBitmap(final ImageView imageview,String picurl) {
    	
    	// When loadDrawable returns null, the loading image is shown instead.
    	Drawable icon = asyncUrl.loadDrawable(picurl, imageview);  
        if (icon == null) {  
        	imageview.setImageResource(R.drawable.loading_circle);  
        }else {  
        	imageview.setImageDrawable(icon);  
		}  
    }
	
	//查看那些商家可以使用，跳转到列表 页
	public void toLookIsUseShops(View view){
		Intent intent = new Intent();
		intent.setClass(FengBagCardInfoActivity.this, FengBagIsuseShopListActivity.class);
		// The shop list screen reads this same cardid extra.
		intent.putExtra("cardid", cardid);
		startActivity(intent);
	}
	
	class loadDataThreah implements Runnable {
		@Override
		public void run() {
			// Preparing a Looper lets this thread create the Handler that later quits it.
			Looper.prepare();
			setViews();
			// mHandler is bound to the main looper, so handleMessage runs there after cardInfo has
			// been set.
			mHandler.sendEmptyMessage(0);
			// Messages already queued on this looper run first, then the looper quits so the thread ends.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					Looper.myLooper().quit();
				}
			});
			Looper.loop();
		}
	}

}
