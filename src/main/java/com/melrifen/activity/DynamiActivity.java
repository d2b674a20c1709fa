/*
 * Shows one multi-page rich-media item, taken from the launching intent or from
 * Globals.DYNAMICMAP, with one text, image, video and audio URL per page plus one background audio
 * track. onCreate runs getViews, which checks the network and binds views, then setViews, which
 * copies the pages into parallel arrays and draws page 0, then setListeners. Horizontal flings
 * move titlemun, the shared page index that every click handler reads to pick text, image and
 * video. Audio and video are downloaded to a file on a worker thread, which reports back through
 * handler1 or handler2. The back key returns to the tab host chosen by forwardPage.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.fenvabex.feng.activity.CaptureActivity;
import com.fenvabex.feng.activity.DecodeShareActivity;
import com.fenvabex.feng.activity.DynamiCommentActivity;
import com.fenvabex.feng.activity.EbuyCommodityDetailActivity;
import com.fenvabex.feng.activity.EbuyShopCommodityListActivity;
import com.fenvabex.feng.activity.EshopMainActivity;
import com.fenvabex.feng.activity.EshopinfoActivity;
import com.fenvabex.feng.activity.HistoryActivity;
import com.fenvabex.feng.activity.LuckDrawDaDanActivity;
import com.fenvabex.feng.activity.LuckDrawDaDiShuActivity;
import com.fenvabex.feng.activity.LuckDrawKaiXiangZiActivity;
import com.fenvabex.feng.activity.LuckDrawLunPanActivity;
import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.eshop.action.DownLoadAction;
import com.fenvabex.feng.activity.model.LuckyBean;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpOperator;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fennetia.core.qrcode.bean.MediaPage;
import com.fennetia.core.qrcode.bean.RichMedia;
import com.melrifen.http.FileType;
import com.google.gson.Gson;
import com.syleria.zoom.PicShower;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EncodingUtils;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as its own touch and gesture listener: mGestureDetector is fed from dispatchTouchEvent and
 * from onTouch, and calls back into onFling to change page.
 */
public class DynamiActivity extends Activity implements OnClickListener,OnTouchListener,OnGestureListener {

	//悬浮按钮动态评论
    private ImageButton dynamic_remark_btn;
    /**
     * Views bound by getViews only when the network check passes; otherwise they stay null.
     */
    private ImageButton scanBtn;
	private ImageButton shareBtn;
	/**
	 * Path copied from Globals.DYNAMIFILEPATH and handed to DecodeShareActivity when sharing.
	 */
	private String filePath;
	private TextView tv_title;
	private TextView businesstypename;
	private ImageView img_content;
	private AsyncUrlImageLoader asyncUrl = null;
	private TextView content;
	private LinearLayout linearLayout;
	private LinearLayout linearLayout_adview;
	private Button but_send;
	private Button but_txt;
	private ProgressDialog dialog;
	private ImageView img_play;
	private Button but_mic;
	/**
	 * False while the page text is shown cut to 40 characters, true while it is shown in full;
	 * flipped on each tap of but_txt or content.
	 */
	private boolean buttxtflag = false;
	/**
	 * True after a tap that started audio, false after a tap that stopped it.
	 */
	private boolean butmicflag = false;
	private ViewFlipper flipper;
	private Intent intent;
	/**
	 * Index of the page on screen, always within 0..totalcount-1 because onFling wraps it at both
	 * ends.
	 */
	private int titlemun = 0;
	/**
	 * Assigned inside playM just after its download thread starts; the thread posts message 0 to
	 * it when the download succeeds.
	 */
	private Handler handler1;
	private Handler handler2;
	private String title = "";
	private String pictype = "";
	/**
	 * The four arrays are parallel: index i holds page i's text, audio URL, image URL and video
	 * URL.
	 */
	private String[] contenttxt = null;
	private String[] micurl = null;
	private String bgmicurl = null;
	private String[] img_v = null;
	private String[] mediaUrl = null;
	/**
	 * Background audio URL of the whole item; static so the download Runnable reads the same value
	 * that playM was given.
	 */
	public  static  String downloadurl = "";
	/**
	 * Video URL of the page on screen, read by loadMDDateThreah; onFling updates it only when the
	 * new page has a video.
	 */
	public static String downmloadurl = "";
	/**
	 * Tab to return to: 0 main, 1 history, 2 code list or login.
	 */
	public int forwardPage = 0;
	private RelativeLayout r2;
	private int userId = 0;
	/**
	 * Local path of the latest audio or video download, rebuilt on every playM or playMD call.
	 */
	public static String filepath = "";
	private int totalcount = 0;
	/**
	 * String form of the item's send type; "0" or "" hides but_send, and "1" to "7" choose the
	 * target opened by but_send.
	 */
	private String sendtype = "";
	private String sendcontent = "";
	/**
	 * Set by getDuckyDraw from the server reply; selects which lottery screen sendIntent opens.
	 */
	private String activeid = "";

	Map<String, Object> dmap;
	GestureDetector mGestureDetector;
	private int mCurrentLayoutState;
	/**
	 * Player created anew on each playM call; stopM stops whichever one was created last.
	 */
	MediaPlayer mp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getViews();
		// Offline, getViews has sent the user back to the tab host and bound no page views.
		if (img_content == null) {
			return;
		}
		// setViews must run before setListeners because the click handlers index the arrays it
		// fills.
		setViews();
		setListeners();
	}

	/**
	 * Loads the layout, reads forwardPage and filePath from Globals and resolves userId before the
	 * network check, since both branches need them.
	 */
	public void getViews() {
		setContentView(R.layout.dynamic);
		linearLayout = (LinearLayout) findViewById(R.id.aynamic_fenye);

		//悬浮按钮动态评论
		dynamic_remark_btn = (ImageButton) findViewById(R.id.dynamic_remark_btn);

        forwardPage = Globals.FORWARDPAGE;
        filePath = Globals.DYNAMIFILEPATH;
        SharedPreferences mySharedPreference = getSharedPreferences("fenvabex", Activity.MODE_APPEND);
		 // A nonzero Globals.USERID wins; otherwise the stored "userId" is used, and 0 means
		 // nobody is logged in.
		 if(Globals.USERID!=0){
  		 userId = Globals.USERID;
		 }else{
			 userId = mySharedPreference.getInt("userId",0);
		 }
		if(!NetUtil.checkNet(DynamiActivity.this)){
			Toast toast = Toast.makeText(DynamiActivity.this, "网络连接失败，请检查网络", Toast.LENGTH_LONG);
			toast.show();
			// Tab routing: 0 selects tab 0 with MainActivity, 1 selects tab 3 with
			// HistoryActivity, 2 selects tab 2 with the code list or login screen. Any other value
			// only restarts the tab host with its current selection.
			if (forwardPage == 0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(com.fenvabex.feng.activity.MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if (forwardPage == 2) {
				Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId !=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				// Returns early so the shared tab-host start below does not run a second time for
				// forwardPage 2.
				return;
			}
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
		}else{
			// Views are bound only in this branch, which is why onCreate can use img_content being
			// non-null as the online signal.
			dialog = new ProgressDialog(DynamiActivity.this);
			scanBtn = (ImageButton) findViewById(R.id.bussiness_top_scan);
			r2 = (RelativeLayout) findViewById(R.id.R2);
			linearLayout_adview = (LinearLayout) findViewById(R.id.aynamic_adview);
			shareBtn = (ImageButton) findViewById(R.id.bussiness_top_share);
			tv_title = (TextView) findViewById(R.id.title);
			businesstypename = (TextView) findViewById(R.id.businesstypename);
			img_content = (ImageView) findViewById(R.id.img_content);
			img_play = (ImageView) findViewById(R.id.img_play);
			but_send = (Button) findViewById(R.id.but_send);
			content = (TextView) findViewById(R.id.content);
			but_txt = (Button) findViewById(R.id.but_txt);
			but_mic = (Button) findViewById(R.id.but_mic);
			asyncUrl = new AsyncUrlImageLoader();
			mGestureDetector = new GestureDetector(this);
		}
	}

	public void setViews() {
		
		// The intent extra under Globals.objectTrad takes priority over the shared map. If both
		// are null only a toast is shown, and the arrays stay null.
		Intent intent = getIntent();
		RichMedia richMedia = (RichMedia) intent.getSerializableExtra(Globals.objectTrad); 
		if (richMedia == null) {
			richMedia = (RichMedia) (Globals.DYNAMICMAP.get(Globals.objectTrad));
			}
		if (richMedia == null) {
			Toast.makeText(DynamiActivity.this, "数据异常，请返回", Toast.LENGTH_SHORT).show();
			}else {
		title = richMedia.getTitle();
		bgmicurl = richMedia.getAudio();
		downloadurl = bgmicurl;
		List<MediaPage> mediapagelist = richMedia.getPageList();
		// Arrays are sized to the page count; the code below reads index 0 and titlemun, so it
		// needs at least one page.
		totalcount = mediapagelist.size();
		contenttxt = new String[totalcount];
		micurl  = new String[totalcount];
		img_v = new String[totalcount];
		mediaUrl = new String[totalcount];
		   for (int i = 0; i < mediapagelist.size(); i++) {
			   MediaPage mp = mediapagelist.get(i);
			   contenttxt[i]= mp.getContent();
			   img_v[i] = mp.getImage();
			   micurl[i] = mp.getAudio();
			   mediaUrl[i] = mp.getVideo();
			   // pictype becomes "video" if the page shown first has a video.
			   if (i == titlemun && mediaUrl[i] != null && !mediaUrl[i].equals("")){
				   pictype = "video";
				   img_play.setBackgroundResource(R.drawable.duomei_img_play);
			   }
			   // Re-set on every pass but always to page 0's video, which can be null or empty.
			   downmloadurl = mediaUrl[0];
				 // Dot i is inserted at child index i, so child order matches page order, which
				 // updateView relies on.
				 linearLayout.addView(createView(i), i);
		   }

			// The background audio bar (r2) is hidden when the item has no background audio.
			if (bgmicurl == null || "".equals(bgmicurl)) {
				r2.setVisibility(View.GONE);
			}
			// Page 0's image loads only if it has an image URL; getSizeImg may replace it with a
			// "_2" variant. Both branches make the same call.
			if (img_v[titlemun] != null && !img_v[titlemun].equals("")){
				if ( mediaUrl[titlemun] != null && !mediaUrl[titlemun].equals("")){
					img_play.setVisibility(View.VISIBLE);
				}else{
					img_play.setVisibility(View.GONE);
				}
				if ( "video".equals(pictype)){
					getHttpBitmap(img_content,getSizeImg(img_v[titlemun]));
				}else{
					getHttpBitmap(img_content,getSizeImg(img_v[titlemun]));
				}
			}

			//动态活动
			sendtype = richMedia.getSendType()+"";
			// "0" or "" hides the send button. "1" also adds the banner from createAdView, which
			// opens the same sendcontent URL.
			if(sendtype== null || "".equals(sendtype) ||"0".equals(sendtype)){
				 but_send.setVisibility(View.GONE);
					}else{
						if("1".equals(sendtype)){
							linearLayout_adview.addView(createAdView());
						}
						sendcontent=richMedia.getSendContent();
					}
			businesstypename.setText("富媒体");
			tv_title.setText(title);
			// Text longer than 40 characters is cut: a 55-character text shows its first 40 plus
			// "....." and shows but_txt to expand it; shorter text hides the button.
			if (contenttxt[0] != null &&! "".equals(contenttxt[0]) && contenttxt[0].length() > 40){
					content.setText(contenttxt[0].substring(0, 40) + ".....");
					but_txt.setVisibility(View.VISIBLE);
				}else {
					content.setText(contenttxt[0]);
					but_txt.setVisibility(View.INVISIBLE);
				}
		}

	}

	/**
	 * Wires the page controls. The flipper, the aynamic_bg layout and img_content all pass touches
	 * to the gesture detector so that a fling on any of them changes page.
	 */
	public void setListeners() {
        flipper = (ViewFlipper) findViewById(R.id.viewFlipper1);
		mGestureDetector = new GestureDetector(this);
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);
		mCurrentLayoutState = 0;
		flipper.setLongClickable(true);
		flipper.setFocusable(true);
		mGestureDetector.setIsLongpressEnabled(true);
        
		but_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collapsed state: show the current page's full text and switch to the "up" icon.
				// Expanded state: cut again to 40 characters, and if the text is that short or
				// shorter, hide the toggle.
				if (buttxtflag == false){
					String c1 =contenttxt[titlemun];
					content.setText(c1);
					but_txt.setBackgroundResource(R.drawable.duomeiti_up);
				}else{
					String c1 =contenttxt[titlemun];
					if (c1.length() > 40) {
						content.setText(c1.substring(0, 40) + ".....");
					}else {
						content.setText(c1);
						but_txt.setVisibility(View.INVISIBLE);
					}
					but_txt.setBackgroundResource(R.drawable.duomeiti_down);
				}

				buttxtflag =  !buttxtflag;
			}
		});

		// A tap on the text itself does the same expand/collapse toggle as but_txt.
		content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buttxtflag == false){
					String c1 =contenttxt[titlemun];
					content.setText(c1);
					but_txt.setBackgroundResource(R.drawable.duomeiti_up);
				}else{
					String c1 =contenttxt[titlemun];
					if (c1.length() > 40) {
						content.setText(c1.substring(0, 40) + ".....");
					}else {
						content.setText(c1);
						but_txt.setVisibility(View.INVISIBLE);
					}
					but_txt.setBackgroundResource(R.drawable.duomeiti_down);
				}
				buttxtflag =  !buttxtflag;
			}
		});
		but_mic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plays downloadurl, the item's background audio, which is the same for every
				// page; the per-page micurl values are not used here.
				if (butmicflag == false){
					but_mic.setBackgroundResource(R.drawable.duomeiti_stop);
					playM(downloadurl);
				}else{
					but_mic.setBackgroundResource(R.drawable.duomeiti_play);
					stopM();
				}
				butmicflag =  !butmicflag;
			}
		});
		img_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On a video page the image opens the current video. Otherwise PicShower gets the
				// original img_v URL as "bigurl", not the "_2" variant shown here.
				if ("video".equals(pictype)){
					playMD(downmloadurl);
				}else {
					Intent it = new Intent();
					//增加传递参数
					it.putExtra("bigurl", img_v[titlemun]);
					it.setClass(DynamiActivity.this, PicShower.class);
					startActivity(it);
				}
			}
		});
		img_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					playMD(downmloadurl);
			}
		});

		// Opens the scanner and finishes this screen, so back from the scanner does not return
		// here.
		scanBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(DynamiActivity.this,  CaptureActivity.class);
				startActivity(inte);
				finish();
			}
		});
		
		shareBtn.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("filePath", filePath);
				intent.setClass(DynamiActivity.this,  DecodeShareActivity.class);
				startActivity(intent);
			}
		});
		
		but_send.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if ("1".equals(sendtype)) {
				String url = sendcontent;
				Intent intent = new Intent();
				if (!URLUtil.isNetworkUrl(url)) {
					url = "http://" + url;
				}
				String newUrl = url;
				if (url.startsWith("HTTP://")) {
					newUrl = url.replaceFirst("HTTP://", "http://");
				}
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				startActivity(it);
			}
				// "2" opens a shop's commodity list, passing sendcontent as both typeId and
				// shopName, with way "0".
				if ("2".equals(sendtype)) {
					String content = sendcontent;
					Intent intent = new Intent();
					intent.setClass(DynamiActivity.this, EbuyShopCommodityListActivity.class);
					intent.putExtra("way", "0");
					intent.putExtra("typeId", content);
					intent.putExtra("shopName", content);
					startActivity(intent);
				}
				// "3" commodity detail, "4" brand shop, "5" product info; each passes sendcontent
				// as its id extra.
				if ("3".equals(sendtype)) {
					String content = sendcontent;
					Intent adintent = new Intent(DynamiActivity.this,	EbuyCommodityDetailActivity.class);
					adintent.putExtra("commodityId", content);
					startActivity(adintent);
				}
				if ("4".equals(sendtype)) {
					String content = sendcontent;
					Intent in = new Intent(DynamiActivity.this, EshopMainActivity.class);
					in.putExtra("brandid", content);
					startActivity(in);
				}

				if ("5".equals(sendtype)) {
					String content = sendcontent;
					Intent in = new Intent(DynamiActivity.this, EshopinfoActivity.class);
					in.putExtra("productId", content);
					startActivity(in);
				}
				// "6" treats sendcontent as a lottery id and runs the server check in sendIntent.
				if ("6".equals(sendtype)) {
					String content = sendcontent;
					if (content != null) {
						sendIntent(content);
					}
				}
				if ("7".equals(sendtype)) {
					Intent intentfengBag = new Intent(DynamiActivity.this, FengBagShowHtmlActivity.class);
					startActivity(intentfengBag);
				}

			}
		});
		// Made long-clickable so these views take the touch stream and the detector sees the moves
		// and the up event that a fling needs.
		LinearLayout viewSnsLayout = (LinearLayout) findViewById(R.id.aynamic_bg);
		viewSnsLayout.setOnTouchListener(DynamiActivity.this);
		viewSnsLayout.setLongClickable(true);
		img_content.setOnTouchListener(DynamiActivity.this);
		img_content.setLongClickable(true);
	}

//	分页指示点
	protected View createView(int i) {
		// Dot i gets view id i; page 0 starts selected.
		ImageView btn = new ImageView(this);
		btn.setId(i);//设置ID
		//第一个点为选中状态
        if (i == 0){
			btn.setBackgroundResource(R.drawable.fumeiti_dian);
		}else{
			btn.setBackgroundResource(R.drawable.fumeiti_diandian);
		}
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT)); 
		return btn;
	}
	/**
	 * Highlights dot index and clears the others; assumes every child of linearLayout is one of
	 * the ImageView dots.
	 */
	protected void updateView(int index) {
		//循环布局里面的所有指示点
		for (int i = 0, count = linearLayout.getChildCount(); i < count; i++) {
			ImageView iView = (ImageView) linearLayout.getChildAt(i);
			
			if (index == i) {
				iView.setBackgroundResource(R.drawable.fumeiti_dian);
			} else {
				iView.setBackgroundResource(R.drawable.fumeiti_diandian);
			}
		}
	}
	//显示图片方法
	public void getHttpBitmap(ImageView imageview,String picurl) {
		
		// loadDrawable returns null when the image is not available yet; the view then shows a
		// spinning loading image. Otherwise the view is resized to the bitmap's pixel size, so a
		// 300x200 bitmap sets width 300 and height 200.
		Log.d("Melrifen", "富媒体图片文件路径....= >:"+picurl);
		Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
		Log.d("Melrifen", "回调了....icon="+icon);
		imageview.clearAnimation();
		if (icon == null) {
			Log.d("Melrifen", "回调了....icon=null,转动....");
			imageview.setImageResource(R.drawable.loading_circle);
			Animation loadingAnimation = AnimationUtils.loadAnimation(this,
					R.anim.loading);
			imageview.startAnimation(loadingAnimation);
		} else {
			Log.d("Melrifen", "回调了....开始更新imageView....");
			imageview.clearAnimation();
			if (icon != null) {
				try {
					// The cast assumes a BitmapDrawable; any exception here is caught, leaving the
					// view's size and image unchanged.
					int height = ((BitmapDrawable) icon).getBitmap().getHeight();
					int wight = ((BitmapDrawable) icon).getBitmap().getWidth();
					ViewGroup.LayoutParams pramas = imageview.getLayoutParams();
					pramas.height = height;
					pramas.width = wight;
					Log.d("Melrifen", "读取图片....高" + height);
					Log.d("Melrifen", "读取图片....宽" + wight);
					imageview.setLayoutParams(pramas);
					imageview.setImageDrawable(icon);
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}
	
	//聲音播放
	class loadDateMicThreah implements Runnable {
		/**
		 * Downloads downloadurl and posts message 0 to handler1 only on success. On failure
		 * nothing is posted, so the progress dialog is not cancelled by this path.
		 */
		public void run() {
			DownLoadAction downLoadAction = new DownLoadAction(DynamiActivity.this);
			boolean isDown = downLoadAction.urldownload(downloadurl,
					null);
			if (isDown) {
				handler1.sendEmptyMessage(0);
			}
		}
	}
	//檔案是否存在
	public static boolean fileIsExists(String filename) { 
		 File f=new File(filename); 
		 return f.exists(); 
		 } 
	/**
	 * The file name comes from the URL, so a second tap on the same audio finds the file and plays
	 * it without downloading.
	 */
	public void playM(String url) {
		filepath = ActivityUtil.getHomePath() + "/"
				+ ActivityUtil.getDownloadUrlFileName(url);
		if (!fileIsExists(filepath)) {
			dialog.setTitle("正在下载数据...");
			dialog.setMessage("请稍后...");
			dialog.show();
			Thread thread = new Thread(new loadDateMicThreah());
			thread.start();
			// After the download, message 0 closes the dialog, shows the saved path and plays the
			// file through its descriptor; playback errors are ignored.
			handler1 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						dialog.cancel();
						//提示下載完成
						ShowMessage.ShowToast(DynamiActivity.this, "下载完成，已将文件保存于：" + filepath);
						try {
							mp = new MediaPlayer();
							mp.reset();
							FileInputStream fis = new FileInputStream(new File(
									filepath));
							mp.setDataSource(fis.getFD());
							mp.prepare();
							mp.start();
						} catch (Exception e) {
						}
						break;
					}
				}
			};
		} else {
			try {
				// Each call makes a new MediaPlayer and replaces mp, so stopM reaches only the
				// newest one.
				mp = new MediaPlayer();
				mp.reset();
				FileInputStream fis = new FileInputStream(new File(filepath));
				mp.setDataSource(fis.getFD());
				mp.prepare();
				mp.start();
			} catch (Exception e) {
				e.fillInStackTrace();
			}
		}
	}
	/**
	 * Stopping a player in a state where stop is not allowed throws; that is caught and ignored.
	 */
	public void stopM() {
		try {
			if (mp != null) {
				mp.stop();
			}
		} catch (Exception ex) {

		}
	}
	//图片，视频下载

	class loadMDDateThreah implements Runnable {
		/**
		 * Same as the audio download but for downmloadurl, reporting to handler2.
		 */
		public void run() {
			DownLoadAction downLoadAction = new DownLoadAction(
					DynamiActivity.this);
			boolean isDown = downLoadAction.urldownload(
					downmloadurl, null);
			if (isDown) {
				handler2.sendEmptyMessage(0);
			}
		}
	}
	public void playMD(String url) {

		// Looked up where urldownload saves. After a download only a toast is shown; the next tap
		// finds the file and opens it.
		filepath = ActivityUtil.getHomePath() + "/"+ ActivityUtil.getDownloadUrlFileName(url);
		if (!fileIsExists(filepath)) {
			dialog.setTitle("正在下载数据...");
			dialog.setMessage("请稍后...");
			dialog.show();
			Thread thread = new Thread(new loadMDDateThreah());
			thread.start();
			handler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					dialog.cancel();
					ShowMessage.ShowToast(DynamiActivity.this, "下载完成，已将文件保存于：" + filepath);
				}
			};
		} else {
			// The file already exists, so it is opened in an external viewer.
			openFile(filepath, url);
		}
	}

	//返回上一层
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Runs only on the first back press (repeat count 0): stops audio, routes the tab host the
		// same way getViews does when offline, and finishes this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			stopM();
			if (forwardPage == 0) {
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(com.fenvabex.feng.activity.MainActivity.class);
			} else if (forwardPage == 1) {
				TabActivityManager.setCurrentView(3);
				TabActivityManager.setCurrentActivity(HistoryActivity.class);
			} else if (forwardPage == 2) {
				// userId is resolved again here rather than read from the field.
				SharedPreferences mySharedPreference = getSharedPreferences("fenvabex", Activity.MODE_APPEND);
			    int userId = 0;
				 if(Globals.USERID!=0){
	  		      	 userId = Globals.USERID;
				 }else{
					 userId = mySharedPreference.getInt("userId",0);
				 }
                Intent intent = new Intent();
				TabActivityManager.setCurrentView(2);
				if(userId !=0){
					TabActivityManager.setCurrentActivity(MyCodeListActivity.class);
				}else{
					TabActivityManager.setCurrentActivity(LoginActivity.class);
				}
				intent.setClass(this, TabActivityManager.class);
				startActivity(intent);
				finish();
				return true;
			}
			Intent intent = new Intent();
			intent.setClass(this, TabActivityManager.class);
			startActivity(intent);
			finish();
		}
		// Consumes every back key, repeats included, so the system default never runs; other keys
		// go to the superclass.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}


	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("Melrifen", "进入onFiling事件.....");
		// Left swipe: start x minus end x over 80 px and horizontal speed over 150 px/s moves to
		// the next page, wrapping; with 3 pages, index 2 becomes 0. Right swipe does the reverse,
		// 0 becomes 2. Otherwise the index stays, but the page display below is still refreshed.
		if (e1.getX() - e2.getX() > verticalMinDistance //向左滑动
				&& Math.abs(velocityX) > minVelocity) {
				Log.d("Melrifen", "进入onFiling事件.....one");
			titlemun++;
			if(titlemun >= contenttxt.length) {
				titlemun = 0;
			}
		} else if (e2.getX() - e1.getX() > verticalMinDistance //向右滑动
				&& Math.abs(velocityX) > minVelocity) {
				Log.d("Melrifen", "进入onFiling事件.....two");
			titlemun--;
			if(titlemun < 0) {
				titlemun = contenttxt.length-1;
			}
		}else{
			Log.d("Melrifen", "进入onFiling事件.....three");
		}
		//换文字部分
				String c1 =contenttxt[titlemun];
				// Same 40-character cut as in setViews; the toggle icon resets to "down" for the
				// new page.
				if (c1.length() > 40) {
						content.setText(c1.substring(0, 40) + ".....");
						but_txt.setVisibility(View.VISIBLE);
					}else {
						content.setText(c1);
						but_txt.setVisibility(View.INVISIBLE);
					}
						but_txt.setBackgroundResource(R.drawable.duomeiti_down);
		//判断媒体地址是否存在
				if ( mediaUrl[titlemun] != null && !mediaUrl[titlemun].equals("")){
				     pictype ="video";
				     downmloadurl = mediaUrl[titlemun];
					 img_play.setBackgroundResource(R.drawable.duomei_img_play);
					 img_play.setVisibility(View.VISIBLE);
				}else{
					pictype = "";
					img_play.setVisibility(View.GONE);
				}

		//换图片 或视频路径
				if (img_v[titlemun] != null && !img_v[titlemun].equals("")){
					if ( "video".equals(pictype)){
						getHttpBitmap(img_content,getSizeImg(img_v[titlemun]));
						if ( mediaUrl[titlemun] != null && !mediaUrl[titlemun].equals("")){
							img_play.setVisibility(View.VISIBLE);
						}else{
							img_play.setVisibility(View.GONE);
						}
					}else{
						getHttpBitmap(img_content,getSizeImg(img_v[titlemun]));
						 if ( mediaUrl[titlemun] != null && !mediaUrl[titlemun].equals("")){
							 img_play.setVisibility(View.VISIBLE);
						 }else{
							 img_play.setVisibility(View.GONE);
						 }
					}
				}

			updateView(titlemun);

		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {// 长按事件
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch in the window reaches the detector before normal dispatch, so a fling
		// anywhere on screen can change page.
		mGestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	/**
	 * Fling thresholds used by onFling: distance in pixels, speed in pixels per second.
	 */
	private int verticalMinDistance = 80;
	private int minVelocity = 150;
	private GestureDetector mDetector = null;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("Melrifen", "onTouch .............");
		// Touches on the views registered in setListeners also go to the detector; its result
		// decides whether the view consumes the event.
		return mGestureDetector.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
	}
	//打开文件
	private void openFile(String fileurl,String url) {
			// MIME type comes from the file. Without an SD card the remote URL is opened,
			// otherwise the local file. NEW_TASK lets the viewer start as a separate task.
			File f = new File(fileurl);
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = new FileType().getMIMEType(f);
		if (!ActivityUtil.isCardHave()) {
			intent.setDataAndType(Uri.parse(url), type);
		} else {
			intent.setDataAndType(Uri.fromFile(f), type);
		}
			startActivity(intent);
		}

	//广告
    protected View createAdView() {
        // Full-width banner added only for sendtype "1"; a tap normalizes and opens sendcontent
        // the same way as but_send.
        ImageView btn = new ImageView(this);
		btn.setBackgroundResource(R.drawable.fumeiti_ad1);
		btn.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		btn.setOnClickListener(new OnClickListener() {//监听事件
			@Override
			public void onClick(View v) {
				String url = sendcontent;
				Intent intent = new Intent();
				if (!URLUtil.isNetworkUrl(url)) {
					url = "http://" + url;
				}
				String newUrl = url;
				if (url.startsWith("HTTP://")) {
					newUrl = url.replaceFirst("HTTP://", "http://");
				}
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(newUrl));
				startActivity(it);
			}
		});
		return btn;
	}
	//截取路径地址
	public String getSizeImg(String url){
		// Takes the text between the last "id=" and the last "&type" and tries the URL with "_2"
		// added after it: "x?id=ab&type=1" is tried as "x?id=ab_2&type=1". If that stream opens,
		// the variant is returned; otherwise the original.
		String urlOld = url;
		try {
			if (url == null) {
				return null;
			}
			// With no "&type", lastIndexOf gives -1, substring throws, and the outer catch returns
			// null. A null URL also gives null.
			String finds = url.substring(url.lastIndexOf("id=") + 3, url
					.lastIndexOf("&type"));
			// An id that already contains "_1" or "_2" returns null, so getHttpBitmap receives
			// null.
			if (finds.contains("_1") || finds.contains("_2")) {
				return null;
			}
			// replace changes every occurrence of the id text in the URL, not only the one after
			// "id=".
			String url1 = url.replace(finds, finds + "_2");
			try {
				// The test request blocks the calling thread, here the UI thread during setViews
				// and onFling.
				URL picUrl = new URL(url1);
				InputStream is = picUrl.openStream();
				is.close();
				urlOld = url1;
			} catch (Exception e) {
				return urlOld;
			}
		} catch (Exception e) {
			return null;
		}
		return urlOld;
	}
	
	//抽奖跳转
	private void sendIntent(String luckyid) {
		// Stores the lottery id globally, asks the server for its activity type, and on success
		// opens the game matching activeid "1" to "4"; any other value opens nothing.
		Globals.LUCKYDRAWRE_LUCKYID = luckyid;
		LuckyBean lb  =  new LuckyBean();
		lb.setLuckyid(luckyid);
	    boolean  isre = getDuckyDraw(lb);
	    if (isre){
	    	if ("1".equals(activeid)){
	    		Intent in2 = new Intent(DynamiActivity.this, LuckDrawLunPanActivity.class);
	    		startActivity(in2);
	    	}
	    	if ("2".equals(activeid)){
	    		Intent in2 = new Intent(DynamiActivity.this, LuckDrawDaDiShuActivity.class);  //打地鼠
	    		startActivity(in2);
	    	}
	    	if ("3".equals(activeid)){
	    		Intent in2 = new Intent(DynamiActivity.this, LuckDrawKaiXiangZiActivity.class);  //开箱子
	    		startActivity(in2);
	    	}
	    	if ("4".equals(activeid)){
	    		Intent in2 = new Intent(DynamiActivity.this, LuckDrawDaDanActivity.class);  //大砸蛋
	    		startActivity(in2);
	    	}

	      }
    }
	//	接口
	public boolean getDuckyDraw(LuckyBean ddr){
		// Sends the bean as {"lucky": {...}} to Globals.LUCKYDRAWRE_INFO, synchronously on the
		// calling thread. The reply's "response" value is read as a string and parsed as JSON.
		// Status "0" stores data.activeid and returns true.
		JSONObject jm = new JSONObject();
		try {
			Gson gson = new Gson();
			String rs =gson.toJson(ddr,LuckyBean.class);
			JSONObject json = new JSONObject(rs);
			jm.accumulate("lucky",json );
			HttpResponse repsone = HttpOperator.doPostBodyJson(Globals.LUCKYDRAWRE_INFO, jm);
			HttpEntity entity = repsone.getEntity();
			if (entity != null) {
				byte[] array = EntityUtils.toByteArray(entity);
				String arrayMsg = EncodingUtils.getString(
						array, HTTP.UTF_8);
				if(arrayMsg==null||arrayMsg.equals("")){
					return false;
				}else{
					JSONObject jsons = new JSONObject(arrayMsg);
					String msg = jsons.getString("response");
					if(msg.equals("")){
						return false;
					}else{
						JSONObject jsons1 = new JSONObject(msg);
						String status = jsons1.getString("status");
						if ("0".equals(status)){
							JSONObject jsons2 = jsons1.getJSONObject("data");
							activeid = jsons2.getString("activeid");
							return true;
						}else {
							return false;
						}
					}
						
			}
			}
			// Reached only when the response has no entity; it returns true while activeid keeps
			// any earlier value.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Any network, parse or missing-key failure returns false, so no lottery screen opens.
			return false;
		}
	  }

//	动态评论
	public void toDynamicComment(View view) {
		// Selects tab 0 with the comment screen and starts the tab host; this screen is not
		// finished.
		Intent intent = new Intent();
		TabActivityManager.setCurrentView(0);
		TabActivityManager.setCurrentActivity(DynamiCommentActivity.class);
		intent.setClass(this, TabActivityManager.class);
		startActivity(intent);
	}
}
