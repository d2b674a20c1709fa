/*
 * Builds and edits a decorated QR code from the content in Globals.qrObj. The user can recolour
 * it, add a bundled or gallery logo, pick a background skin, and drag or zoom the code, then save
 * the composite as a JPEG. The live code bitmap sits in maImageBm and the view center_qrma, and
 * most edits rebuild it from QRContent at the view's current size with currentColor. Saving and
 * sharing go through the Handler: message 0 shows a progress dialog, message 1 starts
 * SaveQRMaTask, and message 2 opens the pending share target once the file exists. A save also
 * posts usage data over HTTP and records a history row, and the isChange and isSave flags let an
 * unchanged image be shared again without rewriting it.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.fenvabex.feng.activity.model.CreatHistory;
import com.fenvabex.feng.activity.service.CreatHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.ImageHandle;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fennetia.core.util.PseudoBase64;
import com.melrifen.activity.IndividualCentersActivity;
import com.melrifen.exception.MelrifenException;
import com.syleria.business.log.CodeAttribute;
import com.syleria.util.ImgCreatQRUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button and as the Handler callback, so both onClick and
 * handleMessage run on the main thread.
 */
public class CreatQRLogoActivity extends Activity implements View.OnClickListener,Handler.Callback {

	private android.widget.RadioButton menu_face_btn = null;
	private android.widget.RadioButton menu_color_btn = null;
	private android.widget.RadioButton menu_logo_btn = null;

	private android.widget.RadioButton color_01 = null;
	private android.widget.RadioButton color_02 = null;
	private android.widget.RadioButton color_03 = null;
	private android.widget.RadioButton color_04 = null;
	private android.widget.RadioButton color_05 = null;
	private android.widget.RadioButton color_06 = null;
	private android.widget.RadioButton color_07 = null;
	private android.widget.RadioButton color_08 = null;

	private android.widget.RadioButton face_01 = null;
	private android.widget.RadioButton face_02 = null;
	private android.widget.RadioButton face_03 = null;
	private android.widget.RadioButton face_04 = null;
	private android.widget.RadioButton face_05 = null;
	private android.widget.RadioButton face_06 = null;
	private android.widget.RadioButton face_07 = null;

	private android.widget.RadioButton logo_01 = null;
	private android.widget.RadioButton logo_02 = null;

	private android.widget.ImageView save_btn;
	
	private android.widget.RadioGroup rg_02 = null;
	/**
	 * Running zoom factors applied to maImageBm; zoom in/out multiply them, while editQRma and
	 * creatQRmaWH reset both to 1.
	 */
	private float scaleWidth = 1;
	private float scaleHeight = 1;
	/**
	 * Colour of the code's dark modules; recolouring, logo removal and createBitmapInCenter all
	 * rebuild the code with this value.
	 */
	private int currentColor=0x00;

	private android.widget.RelativeLayout rlt_layout_02 = null;
	private android.widget.RelativeLayout rlt_layout_03 = null;
	private android.widget.ScrollView hrlt_scview_01 = null;
	private android.widget.RelativeLayout rlt_layout_04 = null;
	private android.widget.ScrollView hrlt_scview_02 = null;
	private android.widget.RelativeLayout rlt_layout_05 = null;
	private android.widget.RelativeLayout rlt_layout_06 = null;

	private android.widget.ImageView face_photogroup2 = null;
	private android.widget.LinearLayout lin_layout01 = null;
	private android.widget.ImageView face_photogroup = null;
	private android.widget.ImageView center_qrma = null;
	private android.widget.ImageView sun_bodybg = null;
	private android.widget.ImageView sun_logo = null;

	private android.widget.ImageView ivpic = null;
	private String picName = null;
	private static final int BT_TEXT = 1;
	private static final int BT_PIC = 2;
	
	/**
	 * Which menu was opened last: BT_TEXT (1) for skins, 2 for colours, 3 for logos;
	 * onActivityResult uses it to decide what a gallery image becomes.
	 */
	private int MenuType = BT_TEXT;
	/**
	 * Fallback content: if InitQrContent fails, this text is what gets encoded.
	 */
	private String QRContent = "此次生码失败，请重试！";
	private Object QRContentObj = null;

	private int isShowLogo = 0;// 0不显示图标，1显示默认图标，2显示相册图片

	private ImgCreatQRUtil icqUtil = new ImgCreatQRUtil();

	private String imageFilePath = null;
	private String fileName = null;
	/**
	 * True once the current image has been written to disk; with isChange false it lets SaveQRMa
	 * return true without writing again.
	 */
	private boolean isSave = false;
	/**
	 * Set by every visual edit; a share with isChange true forces a fresh save before the share
	 * page opens.
	 */
	private boolean isChange = false;

	private String dbQrContent = "";
	
	/**
	 * Background recorded in the usage report: empty for the default skin, a drawable file name
	 * for skins 2 to 7, or the gallery path.
	 */
	private String bgImagePath= "";
	
	/**
	 * Logo edge length as a fraction of the code's edge, used by createBitmapInCenter; 0.15 on a
	 * 360 px code gives a 54 px logo.
	 */
	private static float zoomPercent = (float) 0.15;
	
	/**
	 * Looks up and wires every view, reads the content, draws the first black code and installs
	 * the drag and zoom handlers; the Handler is created last, so no save can be queued before
	 * this method completes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.creatqrlogo);
		// Created here so it is non-null even before saveCreatInfoToDB replaces it.
		fileNameList=new ArrayList<String>();
		
		lin_layout01 = (android.widget.LinearLayout) findViewById(R.id.lin_layout01);

		rlt_layout_02 = (android.widget.RelativeLayout) findViewById(R.id.rlt_layout_02);
		rlt_layout_03 = (android.widget.RelativeLayout) findViewById(R.id.rlt_layout_03);
		rlt_layout_04 = (android.widget.RelativeLayout) findViewById(R.id.rlt_layout_04);
		rlt_layout_05 = (android.widget.RelativeLayout) findViewById(R.id.rlt_layout_05);
		rlt_layout_06 = (android.widget.RelativeLayout) findViewById(R.id.rlt_layout_06);
		hrlt_scview_01 = (android.widget.ScrollView) findViewById(R.id.hrlt_scview_01);

		menu_face_btn = (android.widget.RadioButton) findViewById(R.id.menu_face_btn);
		menu_face_btn.setOnClickListener(this);// 换皮肤
		menu_logo_btn = (android.widget.RadioButton) findViewById(R.id.menu_logo_btn);
		menu_logo_btn.setOnClickListener(this);// 换LOGO
		// -----------------水平换色自动布局功能开始--------------------
		hrlt_scview_02 = (android.widget.ScrollView) findViewById(R.id.hrlt_scview_02);

		menu_color_btn = (android.widget.RadioButton) findViewById(R.id.menu_color_btn);
		menu_color_btn.setOnClickListener(this);// 二维码换色

		color_01 = (android.widget.RadioButton) findViewById(R.id.color_01);
		color_01.setOnClickListener(this);
		color_02 = (android.widget.RadioButton) findViewById(R.id.color_02);
		color_02.setOnClickListener(this);
		color_03 = (android.widget.RadioButton) findViewById(R.id.color_03);
		color_03.setOnClickListener(this);
		color_04 = (android.widget.RadioButton) findViewById(R.id.color_04);
		color_04.setOnClickListener(this);
		color_05 = (android.widget.RadioButton) findViewById(R.id.color_05);
		color_05.setOnClickListener(this);
		color_06 = (android.widget.RadioButton) findViewById(R.id.color_06);
		color_06.setOnClickListener(this);
		color_07 = (android.widget.RadioButton) findViewById(R.id.color_07);
		color_07.setOnClickListener(this);
		color_08 = (android.widget.RadioButton) findViewById(R.id.color_08);
		color_08.setOnClickListener(this);
		// ---------------------水平换色自动布局功能结束----------------------
		// -----------------水平换肤自动布局功能开始--------------------
		face_01 = (android.widget.RadioButton) findViewById(R.id.face_01);
		face_01.setOnClickListener(this);
		face_02 = (android.widget.RadioButton) findViewById(R.id.face_02);
		face_02.setOnClickListener(this);
		face_03 = (android.widget.RadioButton) findViewById(R.id.face_03);
		face_03.setOnClickListener(this);
		face_04 = (android.widget.RadioButton) findViewById(R.id.face_04);
		face_04.setOnClickListener(this);
		face_05 = (android.widget.RadioButton) findViewById(R.id.face_05);
		face_05.setOnClickListener(this);
		face_06 = (android.widget.RadioButton) findViewById(R.id.face_06);
		face_06.setOnClickListener(this);
		face_07 = (android.widget.RadioButton) findViewById(R.id.face_07);
		face_07.setOnClickListener(this);
		// ---------------------水平换肤自动布局功能结束----------------------
		// -----------------水平换LOGO自动布局功能开始--------------------
		logo_01 = (android.widget.RadioButton) findViewById(R.id.logo_01);
		logo_01.setOnClickListener(this);
		logo_02 = (android.widget.RadioButton) findViewById(R.id.logo_02);
		logo_02.setOnClickListener(this);
		// ---------------------水平换LOGO自动布局功能结束----------------------
		// -----------------保存生码图片功能开始----------------------------
		save_btn = (ImageView)findViewById(R.id.save_button);
		save_btn.setOnClickListener(this);
		// ---------------------保存生码图片功能结束------------------------
		face_01.setChecked(true);
		logo_01.setChecked(true);

		sun_bodybg = (android.widget.ImageView) findViewById(R.id.sun_bodybg);
		// 设置响应事件
		face_photogroup = (android.widget.ImageView) findViewById(R.id.face_photogroup);
		face_photogroup.setOnClickListener(this);

		// 设置响应事件
		face_photogroup2 = (android.widget.ImageView) findViewById(R.id.face_photogroup2);
		face_photogroup2.setOnClickListener(this);

		// 二维码获取
		center_qrma = (android.widget.ImageView) findViewById(R.id.center_qrma);
		center_qrma.setOnClickListener(this);
		
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		screenWidth = dm.widthPixels; // 获取分辨率宽度
		// The 50 px taken off the height shrinks both the drag bounds and the base code size; on a
		// 720x1280 screen this gives 1230.
		screenHeight = dm.heightPixels-50;

		// 读取二维码内容
		try {
			// On failure a toast is shown and QRContent keeps its initial text, which the next
			// step still encodes.
			InitQrContent();
		} catch (MelrifenException e) {
			ShowMessage.ShowToast(this, e.getMessage());
		}
		
		// 二维码生成
		creatQRma(QRContent, Color.BLACK);
		// Kept in step with the initial black code so later rebuilds and the colour table in
		// SaveQRMa start from black.
		currentColor=Color.BLACK;
		color_01.setChecked(true);
		
		// 设置二维码拖动功能
		center_qrma.setOnTouchListener(movingEventListener);

		// 得到当前屏幕的像素
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Full display size, used only as the upper limit for zoom in.
		displayWidth = dm.widthPixels;
		displayHeight = dm.heightPixels;
		
		
		//放大缩小按钮
		zoom = (ZoomControls) findViewById(R.id.zoomcontrol);
		
		// Each zoom press rescales maImageBm itself, not the bitmap already shown, so the
		// cumulative factor avoids compounding resampling loss.
		zoom.setIsZoomInEnabled(true);
		zoom.setIsZoomOutEnabled(true);
		
		zoom.setOnZoomInClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(maImageBm==null){
					ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
				}else{
				isChange=true;
				Bitmap matemp=maImageBm;
				int bmpWidth=matemp.getWidth();
				int bmpHeight=matemp.getHeight();
				// Zoom in is allowed only while the view is more than 20 px smaller than the
				// display in both directions.
				if(center_qrma.getWidth()+20<displayWidth&&center_qrma.getHeight()+20<displayHeight){
					// Factors compound: three presses give 1.1^3 = 1.331 times the base bitmap.
					double scale = 1.10;
					scaleWidth = (float) (scaleWidth*scale);//不可缺
					scaleHeight = (float) (scaleHeight*scale);//不可缺
					Matrix matrix = new Matrix();
			        matrix.postScale(scaleWidth,scaleHeight);
			        Bitmap resizeBmp = Bitmap.createBitmap(matemp, 0,0,bmpWidth,bmpHeight,matrix,true);
			        center_qrma.setImageBitmap(resizeBmp);
				}
				}
			}
		});

		// Mirror of zoom in: scale by 0.9 per press, stopping once either view side is 20 px or
		// less.
		zoom.setOnZoomOutClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(maImageBm==null){
					ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
				}else{
				isChange=true;
				Matrix matrix = new Matrix();
				
				Bitmap matemp=maImageBm;
				int bmpWidth=matemp.getWidth();
				int bmpHeight=matemp.getHeight();
				if(center_qrma.getWidth()>20&&center_qrma.getHeight()>20){
					double scale = 0.90;
					scaleWidth = (float) (scaleWidth*scale);//不可缺
					scaleHeight = (float) (scaleHeight*scale);//不可缺
					
			        matrix.postScale(scaleWidth,scaleHeight);
			        Bitmap resizeBmp = Bitmap.createBitmap(matemp, 0,0,bmpWidth,bmpHeight,matrix,true);
			        center_qrma.setImageBitmap(resizeBmp);
				}
				}
			}
		});
		
		//底部的分享按钮
		android.widget.ImageView share_sina = (android.widget.ImageView) findViewById(R.id.share_sina);//新浪微博
		share_sina.setOnClickListener(this);

		android.widget.ImageView share_qq = (android.widget.ImageView) findViewById(R.id.share_qq);//qq空间
		share_qq.setOnClickListener(this);
		
		android.widget.ImageView share_sms = (android.widget.ImageView) findViewById(R.id.share_mms);//短信
		share_sms.setOnClickListener(this);

		android.widget.ImageView share_email = (android.widget.ImageView) findViewById(R.id.share_email);//邮箱
		share_email.setOnClickListener(this);
		
		// Bound to the main thread's looper, so messages sent from the AsyncTask callbacks are
		// handled on the UI thread.
		handler = new Handler(this);

	}

	/**
	 * 接收前页面传过来的数据
	 * @throws MelrifenException 
	 */
	public void InitQrContent() throws MelrifenException {
		// Any failure while converting the shared object, including a null or unexpected type from
		// the util, becomes one MelrifenException with a user-facing message.
		try {
			QRContentObj = com.fenvabex.feng.activity.util.Globals.qrObj;
			QRContent = ImgCreatQRUtil.objToString(QRContentObj);
		} catch (Exception e) {
			throw new MelrifenException("生码失败，请重试！");
		}
	}

	// 初始生成二维码
	private void creatQRma(String content, int color) {
		// The base code is square with its side half the shorter screen side; for 720x1230 that is
		// 360 px.
		isChange=true;
		int wAndH=0;
		float resizenum=0.5f;
		if (screenWidth > screenHeight) {
			wAndH = (int) (screenHeight*resizenum);
		} else if (screenWidth <= screenHeight) {
			wAndH = (int) (screenWidth*resizenum);
		}
		Bitmap bt;
		// A zero size only occurs when the screen metrics are zero; the code then falls back to
		// the library's default-size overload.
		if (wAndH <= 0) {
			bt = ImgCreatQRUtil.write2D(content, color);

		} else {

			bt = ImgCreatQRUtil.write2D(content, wAndH, wAndH, color);
		}
		// Assigned even when generation failed, so every later action sees maImageBm null and
		// shows the retry toast instead of working on a missing bitmap.
		maImageBm = bt;
		if (bt == null) {
			ShowMessage.ShowToast(this, "生码失败，请返回重试");
		} else {
			maImageBmNologo = bt;
			center_qrma.setImageBitmap(bt);
		}
	}

	/**
	 * Regenerates the code at an explicit size and resets the zoom factors, because the new bitmap
	 * already matches the view's current size.
	 */
	private Bitmap creatQRmaWH(String content,int w,int h, int color) {
		isChange=true;
		scaleWidth = 1;// 恢复值
		scaleHeight = 1;// 恢复值

		Bitmap bt = ImgCreatQRUtil.write2D(content, w, h, color);

		return bt;
	}


	/* 换生码颜色值 */
	private void editQRma(int color) throws MelrifenException {
		// Rebuilds the code in the new colour at the view's present size, so a zoomed view keeps
		// its size while dropping the zoom factors.
		try {
			isChange=true;
			scaleWidth = 1;// 恢复默认值
			scaleHeight = 1;// 恢复默认值
			Bitmap bt = creatQRmaWH(QRContent,center_qrma.getWidth(), center_qrma.getHeight(),  color);// 创建生码

			currentColor=color;

			// createBitmapInCenter regenerates again on the UI thread using currentColor, so
			// currentColor must be set before this call.
			if (isShowLogo == 1 || isShowLogo == 2) {
				Bitmap centerQrma = createBitmapInCenter(bt, logoImageBm);
				maImageBm = centerQrma;
			} else {
				maImageBm = bt;
			}

			center_qrma.setImageBitmap(maImageBm);
		} catch (Exception e) {
			throw new MelrifenException("编辑二维码异常，请重试");
		}
	}

	//移动二维码
	public void moveQRMa(View v) {
		int lef = v.getLeft() + dx;
		int top = v.getTop() + dx;
		int rig = v.getRight() + dx;
		int bot = v.getBottom() + dx;

		// 边缘处理
		if (lef < 0) {
			lef = 0;
			rig = lef + v.getWidth();
		}
		if (rig > screenWidth) {
			rig = screenWidth;
			lef = rig - v.getWidth();
		}
		if (top < 0) {
			top = 0;
			bot = top + v.getHeight();
		}
		if (bot > screenHeight) {
			bot = screenHeight;
			top = bot - v.getHeight();
		}
		v.layout(0, 0, 0, 0);
	}

	/**
	 * Drags the code view by the pointer's movement and shows the zoom controls on any touch;
	 * returning true consumes every event.
	 */
	private View.OnTouchListener movingEventListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// 显示二维码放大缩小功能的board
			showView(true);
			switch (event.getAction()) {
			// ----------------拖动二维码------------
			case MotionEvent.ACTION_DOWN: {
				// Raw screen coordinates are used because the view itself moves, which would shift
				// view-relative coordinates under the finger.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
				break;
			case MotionEvent.ACTION_MOVE: {
				isChange=true;
				// Delta since the last event, not since the press, so each move applies only its
				// own increment.
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;
				int lef = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int rig = v.getRight() + dx;
				int bot = v.getBottom() + dy;

				// 边缘处理
				if (lef < 0) {
					// Clamping keeps the view inside 0..screenWidth by 0..screenHeight without
					// changing its size; for example, a left of -15 on a 200 px view becomes
					// 0..200.
					lef = 0;
					rig = lef + v.getWidth();
				}
				if (rig > screenWidth) {
					rig = screenWidth;
					lef = rig - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bot = top + v.getHeight();
				}
				if (bot > screenHeight) {
					bot = screenHeight;
					top = bot - v.getHeight();
				}
				v.layout(lef, top, rig, bot);

				// The reference point advances after each move so the next delta is incremental.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
			}
				break;
			default:
				break;
			}

			return true;
		}
	};

	// ==============================================放大缩小功能=============================================================
	private ZoomControls zoom;

	/**
	 * Last raw pointer position and the latest delta, shared between touch events.
	 */
	private int lastX;
	private int lastY;
	private int dx;
	private int dy;
	/**
	 * Drag limits from the resources' display metrics, with 50 px taken off the height.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Zoom-in limits from the window's default display metrics.
	 */
	private int displayWidth;
	private int displayHeight;

	/**
	 * 设置ZoomControls是否可见
	 * 
	 * @param boo
	 *            true为可见，反之不可见
	 */
	public void showView(Boolean boo) {
		// Called on every touch of the code view, so the zoom controls reappear when the code is
		// handled.
		if(boo) {
			zoom.show();
		}else {
			zoom.hide();
		}
		
	}

	// -----------------------读取相册选取图片开始----------------------
	public void AlertSelectAreaList() {

		// Opens any content provider that can return an image; the result comes back in
		// onActivityResult, which interprets it by MenuType.
		Intent intent = new Intent();

		intent.setType("image/*"); // 选择图片

		intent.setAction(Intent.ACTION_GET_CONTENT);

		// Request code 24 is sent, but onActivityResult does not compare it, so any result with
		// data is treated as a picked image.
		startActivityForResult(intent, 24);
	}

	// ------------------------读取相册选取图片结束---------------------

	// ================================================按钮功能===================================================
	@Override
	public void onClick(View v) {
		// Dispatches every registered view by its id; the three menu buttons and the share buttons
		// refuse to act while no code bitmap exists.
		switch (v.getId()) {
		// ------------------换色监听开始--------------
		case R.id.color_01: {
			try {
				editQRma(Color.BLACK);
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_02: {
			try {
				// Each colour button passes an opaque ARGB value; this one is 0xFF010082, which
				// SaveQRMa maps back to the 24-bit value 0x010082.
				editQRma(Color.rgb(0x01, 0x00, 0x82));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_03: {
			try {
				editQRma(Color.rgb(0xA0, 0x52, 0x2C));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_04: {
			try {
				editQRma(Color.rgb(0xFB, 0x02, 0x00));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_05: {
			try {
				editQRma(Color.rgb(0x98, 0x00, 0xD1));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_06: {
			try {
				editQRma(Color.rgb(0x02, 0x64, 0x01));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_07: {
			try {
				editQRma(Color.rgb(0x00, 0x00, 0xFE));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		case R.id.color_08: {
			try {
				editQRma(Color.rgb(0xFF, 0xA8, 0x00));
			} catch (Exception e) {
				ShowMessage.ShowToast(this, e.getMessage());
			}
			
			break;
		}
		// ------------------换色监听结束--------------
		case R.id.save_button://保存按钮
		{
			// Id 0 is passed as the share target, so after saving no share page opens.
			if(maImageBm==null){
				ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
			}else{
				readyToSaveQRMa(0);
			}
		}
			break;
		case R.id.menu_face_btn://皮肤按钮被选中 
		{
			if(maImageBm==null){
				ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
			}else{
			// Remembered so that an image picked from the gallery while this menu is open becomes
			// the background.
			MenuType = BT_TEXT;
			// Toggles the menu: a second press hides its panels, otherwise every other menu is
			// closed first so only one panel set is visible.
			if (rlt_layout_02.getVisibility() == View.VISIBLE) {
				rlt_layout_02.setVisibility(View.INVISIBLE);
				rlt_layout_03.setVisibility(View.INVISIBLE);
				hrlt_scview_01.setVisibility(View.INVISIBLE);
				menu_face_btn.setChecked(false);
			} else {
				closeAllMenu();
				hrlt_scview_01.setVisibility(View.VISIBLE);
				rlt_layout_02.setVisibility(View.VISIBLE);
				rlt_layout_03.setVisibility(View.VISIBLE);
				menu_face_btn.setChecked(true);
			}
			}
		}
		break;

		case R.id.menu_color_btn: {
			if(maImageBm==null){
				ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
			}else{
			// MenuType 2 means a gallery pick is decoded but neither used as background nor as
			// logo.
			MenuType = 2;
			if (rlt_layout_04.getVisibility() == View.VISIBLE) {
				rlt_layout_04.setVisibility(View.INVISIBLE);
				hrlt_scview_02.setVisibility(View.INVISIBLE);
				menu_color_btn.setChecked(false);
			} else {
				closeAllMenu();
				rlt_layout_04.setVisibility(View.VISIBLE);
				hrlt_scview_02.setVisibility(View.VISIBLE);
				menu_color_btn.setChecked(true);
			}
			}
		}
			break;

		case R.id.menu_logo_btn://换LOGO按钮被点击
		{
			if(maImageBm==null){
				ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
			}else{
			// MenuType 3 makes the next gallery pick the logo.
			MenuType = 3;
			if (rlt_layout_05.getVisibility() == View.VISIBLE) {
				rlt_layout_05.setVisibility(View.INVISIBLE);
				rlt_layout_06.setVisibility(View.INVISIBLE);
				menu_logo_btn.setChecked(false);
			} else {
				closeAllMenu();
				rlt_layout_05.setVisibility(View.VISIBLE);
				rlt_layout_06.setVisibility(View.VISIBLE);
				menu_logo_btn.setChecked(true);
			}
			}
		}
			break;
		case R.id.share_sina://分享到新浪微博
		case R.id.share_qq://分享到QQ
		case R.id.share_mms://分享到短信
		case R.id.share_email://分享到邮箱
		{
			if(maImageBm==null){
				ShowMessage.ShowToast(CreatQRLogoActivity.this, "生码失败，请返回重试");
			}else{
				// An edited or never-saved image is saved first and shared from message 2;
				// otherwise the existing file is shared directly.
				if(isChange||!isSave){
					readyToSaveQRMa(v.getId());
				}else{
					toSharePage(v.getId());
				}
			}
		}
			break;
		// --------------执行选择图片按钮监听开始------------
		case R.id.face_photogroup://弹出系统图片库界面
		{
			// Both picker views open the same gallery intent; MenuType alone decides whether the
			// result is a background or a logo.
			AlertSelectAreaList();
		}
			break;
		case R.id.face_photogroup2://换底板监听
		{
			AlertSelectAreaList();
		}
			break;
		// --------------执行选择图片按钮监听结束------------
		// --------------换皮肤监听开始------------
		// 默认皮肤
		case R.id.face_01:
			// The default skin keeps imageBgBm as it was; SaveQRMa skips the background entirely
			// while face_01 is checked.
			isChange=true;
			sun_bodybg.setImageResource(R.drawable.sun_bodybg);
			bgImagePath="";
			break;
		case R.id.face_02: {
			try {
				// The previous background bitmap is recycled before being replaced; each skin case
				// from face_02 to face_07 follows the same steps.
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face2_big);
				// A separate decoded copy is kept because the saved image is composed from
				// imageBgBm, not from the view's drawable.
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face2_big);
				bgImagePath="sun_face2_big.jpg";
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		case R.id.face_03: {
			try {
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face3_big);
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face3_big);
				bgImagePath="sun_face3_big.jpg";
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		case R.id.face_04: {
			try {
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face4_big);
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face4_big);
				bgImagePath="sun_face4_big.jpg";
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		case R.id.face_05: {
			try {
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face5_big);
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face5_big);
				bgImagePath="sun_face5_big.jpg";
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		case R.id.face_06: {
			try {
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face6_big);
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face6_big);
				bgImagePath="sun_face6_big.jpg";
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		case R.id.face_07: {
			try {
				if (!(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				closeMemory();
				isChange=true;
				sun_bodybg.setImageResource(R.drawable.sun_face7_big);
				imageBgBm = BitmapFactory.decodeResource(getResources(),
						R.drawable.sun_face7_big);
				bgImagePath="sun_face7_big.jpg";
				
			} catch (Exception e) {
				Log.i("info", "改变皮肤异常");
			}
			break;
		}
		// --------------换皮肤监听结束------------
		// --------------换LOGO功能监听开始--------
		case R.id.logo_01: // 不显示logo
		{
			try {
				// Acts only when a logo is currently shown, so repeated presses do not regenerate
				// the code.
				if (!(isShowLogo == 0)) {
					isChange=true;
					isShowLogo = 0;
					// 保存时不再合成已取消的LOGO
					logoImageBm = null;
					// Rebuilt at the view's current size and colour without a logo, which also
					// resets the zoom factors.
					maImageBm = creatQRmaWH(QRContent,center_qrma.getWidth(), center_qrma.getHeight(),currentColor);
					center_qrma.setImageBitmap(maImageBm);
				}
			} catch (Exception e) {
				Log.i("info", "改变LOGO异常");
			}
		}
			break;

		case R.id.logo_02: {
			// Proceeds only when no logo or a gallery logo is shown; pressing it again while the
			// bundled logo is already shown does nothing.
			if (isShowLogo != 0 && isShowLogo != 2) {
				break;
			}

			isChange=true;
			// Stored in the field so later recolouring and saving draw the same logo again.
			logoImageBm = BitmapFactory.decodeResource(getResources(),
					R.drawable.sun_mifeng);
			Bitmap matemp = maImageBm;
			// On the UI thread this regenerates the code at the view size with currentColor and
			// draws the logo on that bitmap, so matemp only passes the null check.
			Bitmap centerQrma = createBitmapInCenter(matemp, logoImageBm);
			maImageBm = centerQrma;// 不可缺
			center_qrma.setImageBitmap(maImageBm);
			// Set last, after the composite is shown; editQRma checks this value to re-add the
			// logo after a colour change.
			isShowLogo = 1;
			break;
		}
		// --------------换LOGO功能监听结束--------
		default:
			break;
		}
	}

	private void readyToSaveQRMa(int id)
	{
		// Saving never starts directly from a click; it is queued as message 0 with the share
		// target in arg1 so the dialog shows before the background task begins.
		Message message=new Message();
		message.what=0;
		message.arg1=id;
		handler.sendMessage(message);
	};
	
	//保存二维码
	public boolean SaveQRMa() {
		
		// Runs on the AsyncTask's worker thread. Returns true either when an unchanged, already
		// saved image is reused or when the JPEG was written; an early compression failure returns
		// false.
		boolean savefile = false;
		if(!isChange&&isSave){
			savefile = true;
		}else
		{
			// Both flags are cleared before writing; isSave becomes true again only after a
			// successful compress.
			isChange=false;
			isSave=false;
		// fileName and imageFilePath are kept in fields because the history row and the share
		// methods read them after this returns.
		fileName = ActivityUtil.getPicFileName();
		imageFilePath = ActivityUtil.getCreatPicPath() + "/" + fileName;
		File file = new File( ActivityUtil.getCreatPicPath() + "/" + fileName);
		
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			
			int[] location1=new int[2];
			// Window positions of the background view and the code view; their difference places
			// the code on the background image.
			sun_bodybg.getLocationInWindow(location1);
			
			int[] location2=new int[2];
			center_qrma.getLocationInWindow(location2);
			
			int color = currentColor;
			int width = center_qrma.getWidth();
			int height = center_qrma.getHeight();
			int isHasLogo = (logoImageBm==null)?0:1;
			// Any gallery background unchecks every skin, so it also counts as having a
			// background.
			int isHasBackGroud = (face_01.isChecked())?0:1;
			
			//合成新二维码
			Bitmap matemp=ImgCreatQRUtil.write2D(QRContent,center_qrma.getWidth(), center_qrma.getHeight(),currentColor,logoImageBm!=null);
			// Off the main looper, createBitmapInCenter draws the logo onto this matemp without
			// touching fields; with no logo matemp is returned as is.
			matemp = createBitmapInCenter(matemp, logoImageBm);
			// With the default skin only the code itself is written; otherwise it is pasted onto
			// the scaled background.
			if(face_01.isChecked()){
				if (!matemp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
					Log.d("TAG", "保存文件失败!");
					return false;
				} else {
					Log.d("TAG", "保存文件成功!");
					// The media scanner broadcast makes the new file visible to gallery apps.
					Uri localUri = Uri.fromFile(file);
					Intent localIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
					sendBroadcast(localIntent);
					savefile = true;
					isSave =true;
				}
			}else{
				try {
					// Scaled to fit inside the screen while keeping its aspect ratio, to
					// approximate how the background appears on screen.
					Bitmap matempbg=reDrawBitMap(imageBgBm);
					
					int bgresizeh=matempbg.getHeight();
					int bgresizew=matempbg.getWidth();
					
					int bgoldh=sun_bodybg.getHeight();
					int bgoldw=sun_bodybg.getWidth();
					
					// Half the height the scaled image lacks compared with the view; view 1230 px
					// and image 1200 px give 15, which is taken off the code's y offset, matching
					// an image centred vertically in the view.
					int resizeh=(int)((bgoldh-bgresizeh)/2);
					
					//最终效果图
					Bitmap resulttemp=createBitmap(matempbg,matemp,location2[0]-location1[0], location2[1]-location1[1]-resizeh);
					// Pixels of the code that fall outside the background image are clipped by the
					// canvas.
					if (!resulttemp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						Log.d("TAG", "保存文件失败!");
						return false;
					} else {
						Log.d("TAG", "保存文件成功!");
						Uri localUri = Uri.fromFile(file);
						Intent localIntent = new Intent(
								Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
						sendBroadcast(localIntent);
						savefile = true;
						isSave =true;
					}
				} catch (Exception e) {
					Log.d("TAG", "保存文件失败!"+e.toString());
					return false;
				}
			}
			
			
			//创建二维码管理的管理对象
			StringBuffer creatInfo = new StringBuffer();
			// Describes the saved code for the usage report; the dimensions are the view's size at
			// save time.
			CodeAttribute cab = new CodeAttribute();
			cab.setBackGroudUrl(bgImagePath);
			int tenColortemp=0;
			// Maps the eight palette colours to 24-bit RGB by dropping the alpha byte; Color.BLACK
			// gives 0, 0xFF026401 gives 0x026401 = 156673, and any other colour stays 0.
			switch(color){
				case Color.BLACK:
					tenColortemp = Integer.valueOf("000000", 16);
					break;
				case 0xFF026401:
					tenColortemp = Integer.valueOf("026401", 16);
					break;
				case 0xFFA0522C:
					tenColortemp = Integer.valueOf("A0522C", 16);
					break;
				case 0xFFFB0200:
					tenColortemp = Integer.valueOf("FB0200", 16);
					break;
				case 0xFF9800D1:
					tenColortemp = Integer.valueOf("9800D1", 16);
					break;
				case 0xFF010082:
					tenColortemp = Integer.valueOf("010082", 16);
					break;
				case 0xFF0000FE:
					tenColortemp = Integer.valueOf("0000FE", 16);
					break;
				case 0xFFFFA800:
					tenColortemp = Integer.valueOf("FFA800", 16);
					break;
			}
			cab.setColor(tenColortemp);
			cab.setHasBackGroud(isHasBackGroud);
			cab.setHasLogo(isHasLogo);
			cab.setHeight(height);
			cab.setMadeIn(1);
			// The type is cast to int and turned into a string, so any fractional part of
			// Globals.TYPE is dropped.
			cab.setType((int) Globals.TYPE +"");
			cab.setWidth(width);
			// Device identifier, type and stored location, encoded the same way as the code
			// attributes.
			String appAttributeTemp = PseudoBase64.encode(getAppAttribute());
			
			// Payload shape is c=<encoded attributes>&a=<encoded device info>.
			creatInfo.append("c=");
			creatInfo.append(PseudoBase64.encode(cab.toString()));//创建生码的信息
			creatInfo.append("&");
			creatInfo.append("a=");
			creatInfo.append(appAttributeTemp);
			try{
				// A failed report does not fail the save; the history row below is still written.
				HttpUtil.sendCreatInfo(creatInfo.toString());
			}catch(Exception e){
				e.printStackTrace();
				Log.e("TAG", "sendCreatInfo:"+creatInfo.toString() +e.getMessage());
				// Repeats the scan broadcast so the saved file still gets indexed when the report
				// throws.
				if (savefile) {
					Uri localUri = Uri.fromFile(file);
					Intent localIntent = new Intent(
							Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
					sendBroadcast(localIntent);
				}
			}
			// 保存数据
			saveCreatInfoToDB();
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("TAG", String.valueOf(e.getMessage()));
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		}
		// Also false when an IOException occurred while creating or opening the file.
		return savefile;

	}
	
	/**
	 * 原图按屏幕宽高等比例放大或缩小
	 * @param bitmap  原图
	 * @return	重绘后的图
	 */
	private Bitmap reDrawBitMap(Bitmap bitmap){
		
		// Scales uniformly so the bitmap fits inside the full display. For a 720x1280 screen and a
		// 480x800 image, 0.5625 is not greater than 0.6, so the factor is 720/480 = 1.5, giving
		// 720x1200.
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		int rHeight = dm.heightPixels;
		int rWidth = dm.widthPixels;
		
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		float zoomScale;
		
		// A screen that is wider relative to its height than the image is limited by height;
		// otherwise it is limited by width.
		if((float) rWidth/rHeight > (float) width/height){
			zoomScale = ((float) rHeight) / height;
		}else{
			zoomScale = ((float) rWidth) / width;
		}
		
		Matrix matrix = new Matrix();   
		matrix.postScale(zoomScale,zoomScale);
		
		Bitmap resizedBitmap = null;
		
		// Filtering is on because the image is resampled at an arbitrary factor.
		resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true); 
		return resizedBitmap;
	}
	
	/**
	 * 获取手机应用属性
	 * @return
	 */
	public String getAppAttribute(){
		// Builds "<imei>&type=<TYPE>&loc=<geo point>" from the phone helper and stored
		// preferences; the caller encodes it.
		PhotoUtil phoneutil = new PhotoUtil(this);
		StringBuffer appAttribute = new StringBuffer();
		appAttribute.append(phoneutil.getImei());
		appAttribute.append("&");
		appAttribute.append("type=");
		appAttribute.append(Globals.TYPE);
		appAttribute.append("&");
		appAttribute.append("loc=");
		appAttribute.append(new SharedPreferencesUtil(this).getGeoPoint());
		return appAttribute.toString();
	}
	/**
	 * 将创建信息存入数据库
	 */
	public void saveCreatInfoToDB(){
		// Records the file name, content, type and time of the code just saved, with a delete flag
		// of 0.
		CreatHistory creatHistory = new CreatHistory();
		creatHistory.setFileName(fileName);
		// Uses dbQrContent only when it holds text; nothing in this class assigns it, so QRContent
		// is what gets stored.
		if(dbQrContent!=null&&!dbQrContent.equals("") && dbQrContent.length()!=0){
			creatHistory.setContent(dbQrContent);//保存二维码内容
		}else{
			creatHistory.setContent(QRContent);
		}
		
		creatHistory.setType((int) Globals.TYPE + "");
		creatHistory.setCreatTime(ActivityUtil.getDate());
		creatHistory.setDelFlag(0);
		CreatHistoryService creatHistoryService = new CreatHistoryService(this);
		// Inserted before doData so the new row takes part in whatever that call does to the
		// stored history.
		creatHistoryService.insert(creatHistory);
		
		creatHistoryService.doData();
		fileNameList = creatHistoryService.getFileNameList();
		if(fileNameList!=null&&fileNameList.size()>0){
			for(int i=0;i<fileNameList.size();i++){
				// Each file name the service returns is removed from the picture folder after the
				// new row is written.
				ActivityUtil.deleteMorePic( ActivityUtil.getCreatPicPath() + "/" + fileNameList.get(i));
			}
		}
		
		creatHistoryService.close();

	}
	/**
	 * Filled by saveCreatInfoToDB with the file names the history service reports for deletion.
	 */
	private List<String> fileNameList;

	// 关闭所有菜单
	public void closeAllMenu() {
		// Hides the panels of all three menus; the radio buttons' checked state is left to the
		// caller.
		rlt_layout_02.setVisibility(View.INVISIBLE);
		hrlt_scview_01.setVisibility(View.INVISIBLE);
		rlt_layout_03.setVisibility(View.INVISIBLE);
		rlt_layout_04.setVisibility(View.INVISIBLE);
		hrlt_scview_02.setVisibility(View.INVISIBLE);
		rlt_layout_05.setVisibility(View.INVISIBLE);
		rlt_layout_06.setVisibility(View.INVISIBLE);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always reported as handled, so when Globals.sendBackClass is null the key does
		// nothing.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Globals.sendBackClass!=null){
				// Returning to the personal centre goes through the tab host with tab index 2
				// selected rather than launching that activity directly.
				if(Globals.sendBackClass==IndividualCentersActivity.class){
					this.finish();
					TabActivityManager.setCurrentView(2);
					TabActivityManager.setCurrentActivity(IndividualCentersActivity.class);
					Intent intent = new Intent();
					intent.setClass(this, TabActivityManager.class);
					startActivity(intent);
				}else{
					// Any other origin screen is started directly and this one finishes.
					Intent intent = new Intent();
					intent.setClass(this, Globals.sendBackClass);
					startActivity(intent);
					this.finish();
				}
			}
			
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	// 读取输入流的全部二进制数据
	public static byte[] readStream(InputStream inStream) throws Exception {
		// Copies the stream in 1 KB chunks until read returns -1, then closes both streams; an
		// empty stream yields an empty array.
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;
	}

	/**
	 * Logo drawn into the code; null means no logo, which SaveQRMa reports as hasLogo 0.
	 */
	private Bitmap logoImageBm = null;
	/**
	 * Decoded background used only when saving a non-default skin; recycled before each
	 * replacement and in onDestroy.
	 */
	private Bitmap imageBgBm = null;
	/**
	 * Code bitmap currently shown, logo included; the unscaled base for zoom and the null marker
	 * for a failed generation.
	 */
	private Bitmap maImageBm = null;
	/**
	 * Logo-free code from the first generation, kept only so onDestroy can recycle it.
	 */
	private Bitmap maImageBmNologo = null;

	/**
	 * Turns a picked gallery image into a file path through the media store's DATA column and,
	 * depending on MenuType, into the background or the logo; a null intent means nothing was
	 * picked.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bitmap bm = null;
		try {
			if (!(data == null)) {// 如果未选择图片返回时，防止空指针
				Uri uri = data.getData();// 得到选择的图片URI
				// 从URI中得到文件路径
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor actualimagecursor = managedQuery(uri, proj, null, null,
						null);
				int actual_image_column_index = actualimagecursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				actualimagecursor.moveToFirst();
				picName = actualimagecursor
						.getString(actual_image_column_index);

				// The old background is recycled only when the pick replaces it; a logo pick
				// leaves it in place.
				if (MenuType == BT_TEXT && !(imageBgBm == null)) {
					if (!imageBgBm.isRecycled()) {
						imageBgBm.recycle();
					}
				}
				if (!(bm == null)) {
					if (!bm.isRecycled()) {
						bm.recycle();
					}
				}

				// The image is loaded from its file path rather than from the returned URI.
				bm = ImageHandle.imageDo(picName, 4);
				// A gallery background unchecks all seven skins, which SaveQRMa reads as a custom
				// background.
				if (MenuType == BT_TEXT) {
					isChange=true;
					sun_bodybg.setImageBitmap(bm);
					imageBgBm = bm;
					bgImagePath = picName;
					face_01.setChecked(false);
					face_02.setChecked(false);
					face_03.setChecked(false);
					face_04.setChecked(false);
					face_05.setChecked(false);
					face_06.setChecked(false);
					face_07.setChecked(false);
				} else if (MenuType == 3) {
					// Shown through createBitmapInCenter, which on this thread regenerates the
					// code at the current colour before adding the logo; isShowLogo 2 lets logo_02
					// switch back to the bundled logo later.
					logoImageBm = bm;
					Bitmap matemp = maImageBm;
					Bitmap centerQrma = createBitmapInCenter(matemp, logoImageBm);
					maImageBm = centerQrma;// 不可缺
					center_qrma.setImageBitmap(maImageBm);
					logo_01.setChecked(false);
					logo_02.setChecked(false);
					isShowLogo = 2;
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Rasterises the drawable at its intrinsic size, then stretches it independently in each axis
	 * to w by h.
	 */
	private Drawable zoomDrawable(Drawable drawable, int w, int h) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap oldbmp = drawableToBitmap(drawable);
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height,
                matrix, true);
        return new BitmapDrawable(null, newbmp);
    }

    /**
     * Stretches to exactly w by h without keeping the aspect ratio; a 200x100 logo asked for 54x54
     * is scaled by 0.27 and 0.54.
     */
    private Bitmap zoomBitmap(Bitmap bmp, float w, float h) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height,
                matrix, true);
        
        return newbmp;
    }

	/**
	 * Renders the drawable into a new bitmap at its intrinsic size.
	 */
	private Bitmap drawableToBitmap(Drawable drawable) {
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		// A drawable that is not opaque needs an alpha channel; an opaque one uses the smaller
		// 16-bit format.
		Bitmap bitmap = Bitmap.createBitmap(
				width,
				height,
				drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
						: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * On the UI thread the src argument only gates the null check: the code is regenerated at the view's current
	 * size with currentColor, stored in maImageBm, and the logo is drawn on that fresh bitmap.
	 * Callers must therefore set currentColor before calling, and must not rely on src surviving.
	 * On other threads src itself is drawn and no field is changed.
	 */
	private Bitmap createBitmapInCenter(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		if (watermark == null) {
			return src;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			this.maImageBm=creatQRmaWH(this.QRContent,center_qrma.getWidth(), center_qrma.getHeight(),currentColor);
			src = maImageBm;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		//设置合成图像大小
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		//控制LOGO的缩放比例
		float zoomafterw=w*zoomPercent;
		// For a 360x360 code the logo is stretched to 54x54 and drawn at ((360-54)/2, (360-54)/2)
		// = (153, 153), centred on the code.
		float zoomafterh=h*zoomPercent;
		// The logo is always stretched to the fraction of the code's size, whatever its own aspect
		// ratio.
		watermark=zoomBitmap(watermark, zoomafterw, zoomafterh);
		
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// Drawn after the code so the logo covers the modules beneath it.
		cv.drawBitmap(watermark, (w-watermark.getWidth())/2, (h-watermark.getHeight())/2,
				null);// 在src的正中间绘制
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		
		cv.restore();
		return newb;
	}

	/**
	 * Copies src into a new ARGB bitmap of the same size and draws watermark at (x, y); anything
	 * beyond src's bounds is clipped.
	 */
	private Bitmap createBitmap(Bitmap src, Bitmap watermark, int x, int y)  {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		int ww = watermark.getWidth();
		int wh = watermark.getHeight();
		//设置合成图像大小
				Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
				Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		// Offsets may be negative, as when the code view sits above the scaled background's top
		// edge; the part outside is cut off.
		cv.drawBitmap(watermark, x, y, null);// 在x，y坐标画入watermark
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();
		return newb;
	 }
	/**
	 * Releases the bitmaps this screen owns once it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!(logoImageBm == null)) {
			logoImageBm.recycle();
		}
		if (!(imageBgBm == null)) {
			imageBgBm.recycle();
		}
		if (!(maImageBm == null)) {
			maImageBm.recycle();
		}
		if (!(maImageBmNologo == null)) {
			maImageBmNologo.recycle();
		}
	}

	public void closeMemory() {

	}
	
	/**
	 * 分享到新浪微博
	 */
	public void toSina(){
		// The share screens receive the saved file's path, so they run only after SaveQRMa has set
		// imageFilePath.
		Intent intent = new Intent(this,SinaShare.class);
		intent.putExtra("filepath", imageFilePath);
		startActivity(intent);
	}
	
	/**
	 * 分享到QQ空间
	 * 
	 */
	public void toTX(){
		// Same hand-off as toSina, using the QQ share screen.
		Intent intent = new Intent(this,QQshare.class);
		intent.putExtra("filepath", imageFilePath);
		startActivity(intent);
	};
	
	/**
	 * 分享到email
	 */
	public void toEmail(){
		// Opens a chooser for a send intent with the fixed title, text and the saved image
		// attached.
		Intent email = new Intent(android.content.Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_SUBJECT, SHARETITLE);   
		email.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);   
		File file = new File(imageFilePath);
		if (file != null){
			email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
			// The MIME type follows the file extension; the saved file name comes from
			// ActivityUtil.getPicFileName.
			if (file.getName().endsWith(".png")){
				email.setType("image/png");  
			}else if (file.getName().endsWith(".jpg")){
				email.setType("image/jpeg");  
			}else{
				email.setType("application/octet-stream");  
			}
		}
		
		/* 发送统计信息 */
		if (NetUtil.checkNet(this)) {
			// The statistics report runs on its own thread only when the network is available; its
			// failures are ignored.
			PhotoUtil phoneutil = new PhotoUtil(this);
			// t=1 marks an e-mail share; toMms sends t=0.
			final String emailInfo = "t=1&a="+ PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
			new Thread(){
				public void run() {
					try {
						HttpUtil.sendSmsAndEmailShare(emailInfo);
					} catch (Exception e) {
					}
				};
			}.start();
		}
		startActivity(Intent.createChooser(email, "选择邮件工具"));
	}
	
	/**
	 * 分享到短信彩信
	 */
	public void toMms(){
		try {
			// The message intent and its extras vary by manufacturer: HTC devices get a dedicated
			// send action, Sony devices the standard subject and text extras, and all others the
			// "subject" and "sms_body" keys.
			String devicesBrand = Build.MANUFACTURER;
			// Matching is a case-sensitive substring test on the manufacturer name.
			if(devicesBrand!=null&&devicesBrand.trim().length()>0 &&devicesBrand.contains("HTC")){
				Intent it = new Intent("android.intent.action.SEND_MSG");  
				it.putExtra("subject", SHARETITLE);
				it.putExtra("sms_body", SHARECONTENT);
				File file = new File(imageFilePath);
				if (file != null){
					if (file.getName().endsWith(".png")){
						it.setType("image/png");  
					}else if (file.getName().endsWith(".jpg")){
						it.setType("image/jpeg");  
					}else{
						it.setType("application/octet-stream");  
					}
					it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				}
				startActivity(it);
			}else if(devicesBrand!=null&&devicesBrand.trim().length()>0&&devicesBrand.contains("Sony")){
				Intent intent = new Intent(Intent.ACTION_SEND,Uri.parse("mmsto:"));
				intent.putExtra(Intent.EXTRA_SUBJECT, SHARETITLE);//也可不放  
				intent.putExtra(Intent.EXTRA_TEXT, SHARECONTENT);  
				File file = new File(imageFilePath);
				if (file != null){
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					if (file.getName().endsWith(".png")){
						intent.setType("image/png");  
					}else if (file.getName().endsWith(".jpg")){
						intent.setType("image/jpeg");  
					}else{
						intent.setType("application/octet-stream");  
					}
				}
			    startActivity(Intent.createChooser(intent, "MMS:")); 
			}else{
				// Default path for every other brand, sent through a chooser.
				Intent intent = new Intent(Intent.ACTION_SEND,Uri.parse("mmsto:"));  
				intent.putExtra("subject", SHARETITLE);//也可不放 
				intent.putExtra("sms_body", SHARECONTENT);   
				File file = new File(imageFilePath);
				if (file != null){
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
					if (file.getName().endsWith(".png")){
						intent.setType("image/png");  
					}else if (file.getName().endsWith(".jpg")){
						intent.setType("image/jpeg");  
					}else{
						intent.setType("application/octet-stream");  
					}
				}
			    startActivity(Intent.createChooser(intent, "MMS:")); 
			}                    
			
			
			/* 发送统计信息 */
			if (NetUtil.checkNet(this)) {
				PhotoUtil phoneutil = new PhotoUtil(this);
				final String smsInfo = "t=0&a="+ PseudoBase64.encode(phoneutil.getImei()+"&"+phoneutil.getVersion());
				new Thread(){
					public void run() {
						try {
							HttpUtil.sendSmsAndEmailShare(smsInfo);
						} catch (Exception e) {
						}
					};
				}.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
	};
	private static final String SHARECONTENT = "我正在使用蜂子生成二维码，无论文字、链接、图片、视频都可以变成二维码哟，快制作一个属于你的二维码分享给你的好友，一起来疯吧。蜂子客户端下载地址http://www.qrapp.example/download.html";
	private static final String SHARETITLE = "一蜂一世界，等你来疯！";

	/**
	 * Non-null while a save is running, so message 1 does not start a second task.
	 */
	private SaveQRMaTask saveQRMaTask; // 保存生码图片的异步任务
	private Handler handler;
	/**
	 * Progress dialog for the current save, cancelled before a new one is shown and when message 2
	 * arrives.
	 */
	private AlertDialog alertDialog;

	/**
	 * Id of the share button waiting for the save; 0 opens nothing in toSharePage.
	 */
	private int willShareID;
	
	/**
	 * Runs SaveQRMa off the UI thread and reports back through message 2.
	 */
	private class SaveQRMaTask extends AsyncTask<String, Boolean, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Runs on a worker thread, so createBitmapInCenter takes its non-UI branch and leaves
			// maImageBm untouched.
			return SaveQRMa();
		}

		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Message 2 is sent whether or not the save succeeded; after a failed save no share
			// target is kept, so the share page stays closed.
			if(!result)
				willShareID=0;
			handler.sendEmptyMessage(2);
			if(result)
				Toast.makeText(CreatQRLogoActivity.this, String.valueOf("已保存，存至“"+imageFilePath+"”"), Toast.LENGTH_SHORT).show();
			else 
				Toast.makeText(CreatQRLogoActivity.this, String.valueOf("保存失败"), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Three-step save sequence on the main thread: 0 prepares, 1 starts the task, 2 finishes and
	 * shares. It always returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Any earlier dialog is closed first so only one is visible.
		case 0:
			if(alertDialog!=null){
				alertDialog.cancel();
				alertDialog.dismiss();
			}
			
			// The dialog is shown only when SaveQRMa will really write; an unchanged saved image
			// goes straight through.
			if(isChange||!isSave){
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("正在保存");
				builder.setIcon(null);
				alertDialog = builder.create();
				alertDialog.show();
			}
			// Stored before the task starts so onPostExecute can clear it on failure.
			willShareID=msg.arg1;
			handler.sendEmptyMessage(1);
			break;
		case 1:
			// A request made while a save is running is dropped, though willShareID has already
			// been replaced by the newer target.
			if(saveQRMaTask==null){
				saveQRMaTask = new SaveQRMaTask();
				saveQRMaTask.execute((String[]) null);
			}
			
			break;
		case 2:
			// Sent by onPostExecute whether or not the save succeeded.
			if(alertDialog!=null){
				alertDialog.cancel();
				alertDialog.dismiss();
			}
			// Cleared so the next save request can start a new task.
			saveQRMaTask=null;
			toSharePage(willShareID);
			break;
		}
		return false;
	}

	/**
	 * Opens the share route for a share button id; any other id, including 0, does nothing.
	 */
	private void toSharePage(int id ){
		switch (id) {
		case R.id.share_sina://分享到新浪微博
			toSina();
			break;
		case R.id.share_qq://分享到QQ
			toTX();
			break;
		case R.id.share_mms://分享到短信
			toMms();
			break;
		case R.id.share_email://分享到邮箱
			toEmail();
			break;
		}
	
	}
}
