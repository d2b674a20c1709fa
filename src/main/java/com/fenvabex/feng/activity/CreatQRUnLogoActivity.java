/*
 * Renders a QR code from the content held in Globals.qrObj. The user can drag and zoom it over a
 * chosen background, recolour it and add a centre logo, then save the result as a JPEG. onCreate
 * binds the views, converts the content through InitQrContent and draws the first code with
 * creatQRma. The click handlers change shared state (currentColor, isShowLogo, logoImageBm,
 * imageBgBm, bgImagePath, maImageBm), and SaveQRMa later reads that state to regenerate and
 * compose the saved image. isChange and isSave decide whether a save is repeated. After writing
 * the file, SaveQRMa reports attributes through HttpUtil and records a history row. Gallery picks
 * return through onActivityResult, where MenuType decides whether the picture becomes the
 * background or the logo.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.fenvabex.feng.activity.model.CreatHistory;
import com.fenvabex.feng.activity.service.CreatHistoryService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.ImageHandle;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fennetia.core.util.PseudoBase64;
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

public class CreatQRUnLogoActivity extends Activity implements View.OnClickListener{
	
	String[] place;
	/**
	 * Replaced in saveCreatInfoToDB by the names the history service returns; each listed file is
	 * then deleted from the creation picture folder.
	 */
	private List<String> fileNameList;
	
	private RadioButton menu_face_btn = null;
	private RadioButton menu_color_btn = null;
	private RadioButton      menu_save_btn = null;
	
	private RadioButton          color_01 = null;
	private RadioButton          color_02 = null;
	private RadioButton          color_03 = null;
	private RadioButton          color_04 = null;
	private RadioButton          color_05 = null;
	private RadioButton          color_06 = null;
	private RadioButton          color_07 = null;
	private RadioButton          color_08 = null;
	
	private RadioButton            face_01 = null;
	private RadioButton            face_02 = null;
	private RadioButton            face_03 = null;
	private RadioButton            face_04 = null;
	private RadioButton            face_05 = null;
	private RadioButton            face_06 = null;
	private RadioButton            face_07 = null;
	
	private RadioButton          logo_01 = null;
	private RadioButton          logo_02 = null;
		
	private RadioGroup              rg_02 = null;
	
	private              int         id = 0;
	/**
	 * Cumulative zoom factors that the zoom buttons apply to maImageBm, e.g. two zoom-in clicks
	 * give 1.1 * 1.1 = 1.21. Every regeneration at view size resets them to 1.
	 */
	private            float scaleWidth = 1.0f; 
	private            float scaleHeight = 1.0f;
	/**
	 * Opaque ARGB colour of the code on screen; regenerations reuse it, and SaveQRMa maps it to an
	 * RGB value for the report.
	 */
	private            int currentColor = 0;
	private static final int BT_TEXT = 1;
	private static final int BT_PIC = 2;
	private RelativeLayout rlt_layout_02=null;
	private RelativeLayout rlt_layout_03=null;
	private HorizontalScrollView hrlt_scview_01=null;
	private RelativeLayout rlt_layout_04=null;
	private HorizontalScrollView hrlt_scview_02=null;
	private RelativeLayout rlt_layout_05=null;
	private RelativeLayout rlt_layout_06=null;
	private ImageView              face_photogroup2 = null;
	private LinearLayout lin_layout01 =null;
	private ImageView              face_photogroup = null;
	private ImageView              center_qrma = null;
	private ImageView              sun_bodybg = null;
	private ImageView              sun_logo = null;
	private ImageView               save_button = null;
	/**
	 * Null means no logo is applied; SaveQRMa derives both the logo flag for write2D and the
	 * reported isHasLogo from this nullness.
	 */
	private Bitmap logoImageBm = null;
	/**
	 * Background used only when SaveQRMa composes, i.e. when face_01 is unchecked; set by face_02
	 * to face_07 and by a gallery pick in background mode.
	 */
	private Bitmap imageBgBm = null;
	/**
	 * Unscaled code currently shown, including its logo if one is applied; the zoom buttons always
	 * scale from this bitmap, so repeated zooming does not compound resampling.
	 */
	private Bitmap	maImageBm = null;
	private Bitmap maImageBmNologo = null;
	private ImageView          ivpic = null;
	String picName = null;
	/**
	 * Set to 1 by the face menu and 2 by the colour menu; onActivityResult applies a picked image
	 * only for 1 (background) or 3 (logo).
	 */
	private int MenuType = 1;
	/**
	 * If InitQrContent fails, this default user-facing message is what creatQRma encodes.
	 */
	private String QRContent = "此次生码失败，请重试！";
	private Object QRContentObj = null;
	/**
	 * 0 means no logo, 1 the built-in drawable logo, 2 a logo picked from the gallery.
	 */
	private int isShowLogo = 0;
	private ImgCreatQRUtil icqUtil = new ImgCreatQRUtil();
	private String ImageFilePath = null;
	private String fileName = null;
	private boolean isSave = false;
	private boolean isChange = false;
	/**
	 * When empty, saveCreatInfoToDB stores QRContent in the history row instead.
	 */
	private String dbQrContent = "";
	/**
	 * Empty for the plain background, a drawable file name for preset faces, or the picked file
	 * path; reported as the background URL.
	 */
	private String bgImagePath="";
	
	/**
	 * Drag bounds for the code view; onCreate sets screenHeight 50 pixels below the real display
	 * height.
	 */
	private int screenWidth ;
	private int screenHeight ;
	
	private ZoomControls zoom;
	 /**
	  * Full display size, used only as the upper limit for zooming in.
	  */
	 private int displayWidth;
	 private int displayHeight;
	   /**
	    * Logo edge as a fraction of the code edge: a 400 px code gets a 60 px logo.
	    */
	   private  static float zoomPercent = 0.15f;
		/**
		 * Every view must be bound before creatQRma runs, because it draws straight into
		 * center_qrma.
		 */
		@Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.creatqrunlogo);
	        
	    	fileNameList = new ArrayList<String>();
	    	  
	        lin_layout01 = (LinearLayout) findViewById(R.id.lin_layout01);
	        rlt_layout_02=(RelativeLayout) findViewById(R.id.rlt_layout_02);
	        rlt_layout_03=(RelativeLayout) findViewById(R.id.rlt_layout_03);
	        rlt_layout_04=(RelativeLayout) findViewById(R.id.rlt_layout_04);
	        rlt_layout_05=(RelativeLayout) findViewById(R.id.rlt_layout_05);
	        rlt_layout_06=(RelativeLayout) findViewById(R.id.rlt_layout_06);
	        hrlt_scview_01=(HorizontalScrollView) findViewById(R.id.hrlt_scview_01);
	        menu_face_btn = (RadioButton) findViewById(R.id.menu_face_btn);
	        menu_face_btn.setOnClickListener(this);
	        hrlt_scview_02=(HorizontalScrollView) findViewById(R.id.hrlt_scview_02);
	        
	        menu_color_btn = (RadioButton) findViewById(R.id.menu_color_btn);
	        menu_color_btn.setOnClickListener(this);
	        
	        menu_save_btn = null;
	        
	        color_01 = (RadioButton) findViewById(R.id.color_01);
	        color_01.setOnClickListener(this);

	        color_02 = (RadioButton) findViewById(R.id.color_02);
	        color_02.setOnClickListener(this);

	        color_03 = (RadioButton) findViewById(R.id.color_03);
	        color_03.setOnClickListener(this);

	        color_04 = (RadioButton) findViewById(R.id.color_04);
	        color_04.setOnClickListener(this);

	        color_05 = (RadioButton) findViewById(R.id.color_05);
	        color_05.setOnClickListener(this);

	        color_06 = (RadioButton) findViewById(R.id.color_06);
	        color_06.setOnClickListener(this);

	        color_07 = (RadioButton) findViewById(R.id.color_07);
	        color_07.setOnClickListener(this);

	        color_08 = (RadioButton) findViewById(R.id.color_08);
	        color_08.setOnClickListener(this);

	        face_01 = (RadioButton) findViewById(R.id.face_01);
	        face_01.setOnClickListener(this);

	        face_02 = (RadioButton) findViewById(R.id.face_02);
	        face_02.setOnClickListener(this);

	        face_03 = (RadioButton) findViewById(R.id.face_03);
	        face_03.setOnClickListener(this);

	        face_04 = (RadioButton) findViewById(R.id.face_04);
	        face_04.setOnClickListener(this);

	        face_05 = (RadioButton) findViewById(R.id.face_05);
	        face_05.setOnClickListener(this);

	        face_06 = (RadioButton) findViewById(R.id.face_06);
	        face_06.setOnClickListener(this);

	        face_07 = (RadioButton) findViewById(R.id.face_07);
	        face_07.setOnClickListener(this);

	        logo_01 = (RadioButton) findViewById(R.id.logo_01);
	        logo_01.setOnClickListener(this);

	        logo_02 = (RadioButton) findViewById(R.id.logo_02);
	        logo_02.setOnClickListener(this);

	        save_button    = (ImageView) findViewById(R.id.save_button);
	        save_button.setOnClickListener(this);
	        
	        // Plain background is the default; SaveQRMa tests face_01 to decide whether to compose
	        // onto imageBgBm.
	        face_01.setChecked(true);
	        
	        sun_bodybg   = (ImageView) findViewById(R.id.sun_bodybg);
	        
	        face_photogroup   = (ImageView) findViewById(R.id.face_photogroup);
	        face_photogroup.setOnClickListener(this);
	        
	        face_photogroup2   = (ImageView) findViewById(R.id.face_photogroup2);
	        face_photogroup2.setOnClickListener(this);

	        center_qrma   = (ImageView) findViewById(R.id.center_qrma);
	        center_qrma.setOnClickListener(this);

			
			 DisplayMetrics dm = getResources().getDisplayMetrics();  		
		     screenWidth = dm.widthPixels;  
		     screenHeight = dm.heightPixels-50;  
	     	 // A conversion failure only shows a toast; setup continues and the code encodes
	     	 // QRContent's default message.
	     	 try {
	     		 InitQrContent();
	 		} catch (MelrifenException e) {
	 			ShowMessage.ShowToast(this, e.getMessage());
	 		}
			creatQRma(QRContent,0xff000000);
			
			
			// Must match the colour passed to creatQRma just above, so later regenerations and the
			// colour map in SaveQRMa agree with the screen.
			currentColor = 0xff000000;
			color_01.setChecked(true);
			
			center_qrma.setOnTouchListener(movingEventListener);
			// Reloads the same metrics object, so displayWidth and displayHeight keep the full
			// height without the 50 pixel offset used for dragging.
			Display currentDisplay = getWindowManager().getDefaultDisplay();           
			 currentDisplay.getMetrics(dm);           
			 displayWidth = dm.widthPixels;           
			 displayHeight = dm.heightPixels; 
			 
			 zoom = (ZoomControls)findViewById(R.id.zoomcontrol);
			 zoom.setIsZoomInEnabled(true);          
			 zoom.setIsZoomOutEnabled(true); 
			 // Each click multiplies the cumulative factor by 1.1 and rescales maImageBm, e.g. a
			 // 300 px code becomes 330 px. The check uses the view's size before this click, so
			 // growth stops once width + 20 or height + 20 reaches the display size. Only the view
			 // changes, but SaveQRMa later regenerates at the view's size, so the zoom carries
			 // into the saved file.
			 zoom.setOnZoomInClickListener(new View.OnClickListener(){
				 public void onClick(View v) {
					 isChange = true;
					 Bitmap temp = maImageBm;	 
					 int bmpWidth = temp.getWidth();
					 int bmpHeight = temp.getHeight();
					 if (center_qrma.getWidth()+20<displayWidth && center_qrma.getHeight()+20<displayHeight){
						 double d = 1.1;
						 scaleWidth = (float) (scaleWidth*d);
						 scaleHeight = (float) (scaleHeight*d);
						 Matrix matrix = new Matrix();
						 matrix.postScale(scaleWidth, scaleHeight);
						 Bitmap resizeBmp = Bitmap.createBitmap(temp, 0, 0, bmpWidth, bmpHeight, matrix, true);
						 center_qrma.setImageBitmap(resizeBmp);	
					 }   	              
	          }        
			 }); 
			 // Each click multiplies the factor by 0.9 (1.0, 0.9, 0.81 ...) while the view is
			 // still over 20 px in both directions.
			 zoom.setOnZoomOutClickListener(new View.OnClickListener(){           
				 public void onClick(View v){ 
					 isChange = true;
					 Bitmap temp = maImageBm;	 
					 int bmpWidth = temp.getWidth();
					 int bmpHeight = temp.getHeight();
					 if (center_qrma.getWidth()>20 && center_qrma.getHeight()>20){
						 double d = 0.9;
						 scaleWidth = (float) (scaleWidth*d);
						 scaleHeight = (float) (scaleHeight*d);
						 Matrix matrix = new Matrix();
						 matrix.postScale(scaleWidth, scaleHeight);
						 Bitmap resizeBmp = Bitmap.createBitmap(temp, 0, 0, bmpWidth, bmpHeight, matrix, true);
						 center_qrma.setImageBitmap(resizeBmp);
					 }
	         }                
			 });         
	    }
	   /**
	    * Any failure converting Globals.qrObj becomes a MelrifenException carrying a user-facing
	    * message. QRContent is only overwritten when the conversion succeeds.
	    */
	   public void InitQrContent() throws MelrifenException
		{
			try
			{
			    QRContentObj = Globals.qrObj;
			    QRContent = icqUtil.objToString(QRContentObj);
			}
			catch(Exception ex)
			{
				throw new MelrifenException("生码失败，请重试！");
			}
			
		}
	    /**
	     * Side length is 60% of the shorter drag dimension, e.g. 720 x 1230 gives 432 px. A
	     * non-positive result falls back to write2D's overload without a size. Both bitmap fields
	     * get the bare code, dropping any logo composite.
	     */
	    private void creatQRma(String content,int color){
	    	isChange = true;
	    	float resizenum = 0.6f;
	    	int wAndH = 0;
	    	if (screenWidth>screenHeight){
	    		wAndH = (int) (screenHeight*resizenum);
	    	}else if(screenWidth<=screenHeight){
	    		wAndH = (int) (screenWidth*resizenum);
	    	}
			Bitmap bt = null;			
			if(wAndH <= 0)
			{
				bt = icqUtil.write2D(content, color); 	
			}
			else
			{				
				bt = icqUtil.write2D(content, wAndH, wAndH,color); 
			}
			maImageBm = bt;
			maImageBmNologo = bt;
			center_qrma.setImageBitmap(bt);
	    }
	    
	    /**
	     * Resets the zoom factors because the new bitmap is already the view's size. Callers must
	     * store the result in maImageBm themselves.
	     */
	    private Bitmap creatQRmaWH(String content,int w,int h,int color){
	    	isChange = true;
	    	scaleWidth = 1.0f;
	    	scaleHeight = 1.0f;
	    	return icqUtil.write2D(content, w, h,color);
	    }
	    /**
	     * Used only by SaveQRMa; unlike the other overload it leaves isChange alone, so the flag
	     * SaveQRMa just cleared stays false after saving.
	     */
	    private Bitmap creatQRmaWH(String content,int w,int h,int color,boolean isHasLogo){
	    	scaleWidth = 1.0f;
	    	scaleHeight = 1.0f;
	    	return icqUtil.write2D(content, w, h,color,isHasLogo);
	    }
	    /**
	     * Regenerates at the view's current size, so a zoomed size is kept as real pixels.
	     * currentColor must be set before createBitmapInCenter, because that method regenerates
	     * again using currentColor. There, bt only serves as the non-null check.
	     */
	    private void editQRma(int color){
	    	isChange = true;
	    	scaleWidth = 1.0f;
	    	scaleHeight = 1.0f;
	    	Bitmap bt = creatQRmaWH(QRContent, center_qrma.getWidth(), center_qrma.getHeight(),color);
	    	currentColor = color;
	    	if (isShowLogo==1||isShowLogo==2){
	    		Bitmap centerQrma = createBitmapInCenter(bt, logoImageBm);
	    		maImageBm = centerQrma;
	    	}else{
	    		maImageBm = bt;
	    	}
	    	center_qrma.setImageBitmap(maImageBm);
	    	center_qrma.setVisibility(View.VISIBLE);
	    }
	    
		public void moveQRMa(View v){
			int left  = v.getLeft() + dx;
			int top   = v.getTop() + dx;
			int right = v.getRight() + dx;
			int bottom= v.getBottom() + dx;
			if (left < 0) {
				left = 0;
				right = left + v.getWidth();
			}
			if (right > screenWidth) {
				right = screenWidth;
				left = right - v.getWidth();
			}
			if (top < 0) {
				top = 0;
				bottom = top + v.getHeight();
			}
			if (bottom > screenHeight) {
				bottom = screenHeight;
				top = bottom - v.getHeight();
			}
			v.layout(0, 0, 0, 0);
		}
		/**
		 * Raw screen coordinates of the previous touch event, shared between DOWN and MOVE; dx and
		 * dy hold the latest move delta.
		 */
		int lastX;
	    int lastY;
	    int dx;
	    int dy;
		// Drags the QR code view, keeping it inside the screen bounds
		private View.OnTouchListener movingEventListener=new View.OnTouchListener(){
				
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			showView(true);
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					break;
		
			case MotionEvent.ACTION_MOVE:
					isChange = true;
				
				dx = (int) event.getRawX() - lastX;
				dy = (int) event.getRawY() - lastY;
				
				int left  = v.getLeft() + dx;
				int top   = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom= v.getBottom() + dy;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
		 }
			return true;
		}
	};
	/**
	 * The touch listener calls this with true on each event, so the zoom controls appear once the
	 * code is touched.
	 */
	public void showView(Boolean boo) {
		
		if (boo) {
			zoom.show();
		}else{
			zoom.hide();
		}
		
}
	    
	    
	    /**
	     * Opens a content picker for any image type with request code 24; onActivityResult does
	     * not check the code, only that data is non-null.
	     */
	    public void AlertSelectAreaList() {  
	    	Intent intent = new Intent();
	        intent.setType("image/*");
	        intent.setAction(Intent.ACTION_GET_CONTENT);
	        startActivityForResult(intent, 24);
	    }  

		public void onClick(View v) {
			closeMemory();
		      switch(v.getId()){
		      // Each colour button passes an opaque ARGB constant; the switch in SaveQRMa must
		      // list the same constants, or the reported colour stays 0.
		      case R.id.color_01:
		    	  editQRma(0xff000000);
		    	  
		    	  break;
		    	  
		      case R.id.color_02:
		    	  editQRma(0xff010082);
		    	  break;
		    	  
		      case R.id.color_03:
		    	  editQRma(0xffa0522c);
		    	  break;
		    	  
		      case R.id.color_04:
		    	  editQRma(0xfffb0200);
		    	  break;
		      case R.id.color_05:
		    	  editQRma(0xff9800d1);
		    	  break;
		      case R.id.color_06:
		    	  editQRma(0xff026401);
		    	  break;
		      case R.id.color_07:
		    	  editQRma(0xff0000fe);
		    	  break;
		      case R.id.color_08:
		    	  editQRma(0xffffa800);
		    	  break;
		    	  
		    	  
		      case R.id.save_button:
		    	  SaveQRMa();
		    	  break;
		    	  
		      // MenuType is set before toggling, so a gallery pick made afterwards becomes the
		      // background. A visible panel is hidden; otherwise closeAllMenu runs first, so only
		      // one menu is open.
		      case R.id.menu_face_btn:	
		    	  MenuType=1;
		    	  if(rlt_layout_02.getVisibility()== View.VISIBLE)
		    	  {
		    		  rlt_layout_02.setVisibility(View.INVISIBLE);
		    		  rlt_layout_03.setVisibility(View.INVISIBLE);
		    		  hrlt_scview_01.setVisibility(View.INVISIBLE);
		    		  menu_face_btn.setChecked(false);
		    	  }
		    	  else
		    	  {
			    	  closeAllMenu();
			    	  hrlt_scview_01.setVisibility(View.VISIBLE);
			    	  rlt_layout_02.setVisibility(View.VISIBLE);
			    	  rlt_layout_03.setVisibility(View.VISIBLE);
			    	  menu_face_btn.setChecked(true);
		    	  }
		    	  break;
		    	  
		      // With MenuType 2, onActivityResult has no matching branch, so an image picked now
		      // is decoded but not applied.
		      case R.id.menu_color_btn:
		    	  MenuType=2;
		    	  if(rlt_layout_04.getVisibility()== View.VISIBLE)
		    	  {
		    		  rlt_layout_04.setVisibility(View.INVISIBLE);
		    		  hrlt_scview_02.setVisibility(View.INVISIBLE);
		    		  menu_color_btn.setChecked(false);
		    	  }
		    	  else
		    	  {
			    	  closeAllMenu();
			    	  rlt_layout_04.setVisibility(View.VISIBLE);
			    	  hrlt_scview_02.setVisibility(View.VISIBLE);
			    	  menu_color_btn.setChecked(true);
		    	  }
		    	    break;
		      case R.id.face_photogroup:
		    	  AlertSelectAreaList();
		    	  break;
		      case R.id.face_photogroup2:
		    	  AlertSelectAreaList();
		    	  break;

		      // Clears bgImagePath but leaves imageBgBm as it was; SaveQRMa ignores imageBgBm
		      // while face_01 is checked.
		      case R.id.face_01:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_bodybg);
		    	  bgImagePath ="";
		    	  break;
		      // Each preset decodes the full resource into imageBgBm for composing, and records
		      // its file name for the report.
		      case R.id.face_02:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face2_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face2_big);
		    	  bgImagePath ="sun_face2_big.jpg";
		    	  break;
		      case R.id.face_03:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face3_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face3_big);
		    	  bgImagePath ="sun_face3_big.jpg";
		    	  break;
		      case R.id.face_04:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face4_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face4_big);
		    	  bgImagePath ="sun_face4_big.jpg";
		    	  break;
		      case R.id.face_05:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face5_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face5_big);
		    	  bgImagePath ="sun_face5_big.jpg";
		    	  break;
		      case R.id.face_06:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face6_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face6_big);
		    	  bgImagePath ="sun_face6_big.jpg";
		    	  break;
		      case R.id.face_07:
		    	  isChange = true;
		    	  sun_bodybg.setImageResource(R.drawable.sun_face7_big);
		    	  imageBgBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_face7_big);
		    	  bgImagePath ="sun_face7_big.jpg";
		    	  break;

		      // Acts only when a logo is applied: drops the logo and regenerates the bare code at
		      // the view's size, which resets the zoom factors.
		      case R.id.logo_01:	 
		    	  if(isShowLogo != 0) 		 
		    	  {
		    		  isChange = true;
		    		  isShowLogo = 0;
			    	  logoImageBm = null;
			    	  Bitmap maimg = creatQRmaWH(QRContent,center_qrma.getWidth(),center_qrma.getHeight(), currentColor);
			    	  maImageBm = maimg;
			    	  center_qrma.setImageBitmap(maImageBm);
		    	  }
		    	  break;
		      // Skipped when the built-in logo (1) is already on, so repeated taps don't
		      // regenerate; it replaces a gallery logo (2).
		      case R.id.logo_02:
		    	  if(isShowLogo == 0||isShowLogo == 2) 		 
		    	  {
		    	  isChange = true;
		    	  logoImageBm = BitmapFactory.decodeResource(getResources(), R.drawable.sun_mifeng);
		    	  Bitmap matemp = maImageBm;
		    	  Bitmap centerQrma = createBitmapInCenter(matemp, logoImageBm);
		    	  maImageBm = centerQrma;
		    	  center_qrma.setImageBitmap(maImageBm);
		    	  isShowLogo = 1;
		    	  }
		    	  break;
		      default:
		    	  break;
		      }
		      
		      
		}

		/**
		 * Returns early only when a save succeeded and nothing changed since. Both flags are
		 * cleared before any work, so a failed save leaves isSave false and the next tap retries.
		 */
		public void SaveQRMa(){
			if (!isChange && isSave) {
				Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("已保存，存至“"+ImageFilePath+"”"),Toast.LENGTH_SHORT).show();
				return;
			}
			Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("正在保存，请稍后"),Toast.LENGTH_SHORT).show();
			isChange = false;
			isSave = false;
			fileName = ActivityUtil.getPicFileName();
			File  file=new File(ActivityUtil.getCreatPicPath()+"/"+fileName);	
			ImageFilePath = ActivityUtil.getCreatPicPath()+"/"+fileName;
			boolean savefile = false;
			FileOutputStream fos = null;
			try {
				file.createNewFile();
				
				 fos=new FileOutputStream(file);
				 // Window coordinates of the background and the code give the code's offset inside
				 // the composite.
				 int[] location1 = new int[2];
				 sun_bodybg.getLocationInWindow(location1); 
				 int[] location2 = new int[2];
				 center_qrma.getLocationInWindow(location2);  
				 int color = currentColor;
				 int width = center_qrma.getWidth();
				 int height = center_qrma.getHeight();
				 int isHasLogo = ((logoImageBm == null)?0:1);
				 int isHasBackGroud = ((face_01.isChecked())?0:1);
				 // Regenerated at the on-screen size, so zoom is kept. Only whether a logo exists
				 // is passed to write2D, not logoImageBm itself.
				 Bitmap matemp = creatQRmaWH(QRContent,center_qrma.getWidth(), center_qrma.getHeight(),currentColor,((logoImageBm == null)?false:true));	  
				 if(face_01.isChecked())
				 {				 
					 // On success the media scanner broadcast makes the new file visible to
					 // gallery apps. On failure the method returns before reporting or writing
					 // history.
					 if(!matemp.compress(Bitmap.CompressFormat.JPEG,100,fos))
					 {
						Log.d("TAG","保存文件失败!");
						Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("保存失败"),Toast.LENGTH_SHORT).show();
						return;
					 }
					 else
					 {

						Log.d("TAG","保存文件成功!");
						Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("已保存，存至“"+ImageFilePath+"”"),Toast.LENGTH_SHORT).show();
						
					    Uri localUri = Uri.fromFile(file);
					    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
					    sendBroadcast(localIntent);
					    savefile = true;
					    isSave = true;
					 } 
				 }
				 else
				 {
					 try{
						 // Compose the QR code onto the background at its on-screen position
						 Bitmap matempbg = reDrawBitMap(imageBgBm);
						 // The background is refitted by reDrawBitMap. resizeh is half the
						 // difference between the view's height and the refitted height: a 1230 px
						 // view and a 1000 px image give 115. With the background at window y 50
						 // and the code at y 400, the code lands at y 350 - 115 = 235. Only the
						 // vertical offset is adjusted.
						 int bgresizeh = matempbg.getHeight();
						 int bgresizew = matempbg.getWidth();
						 
						 int bgoldh = sun_bodybg.getHeight();
						 int bgoldw = sun_bodybg.getWidth();
						 int resizeh = (bgoldh-bgresizeh)/2;
						 
						 Bitmap resulttemp = createBitmap(matempbg, matemp,location2[0]-location1[0],location2[1]-location1[1]-resizeh);
						 if(!resulttemp.compress(Bitmap.CompressFormat.JPEG,100,fos))
						 {
							Log.d("TAG","保存文件失败!");
							Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("保存失败"),Toast.LENGTH_SHORT).show();
							return;
						 }
						 else
						 {

							Log.d("TAG","保存文件成功!");
							Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("已保存，存至“"+ImageFilePath+"”"),Toast.LENGTH_SHORT).show();
							
						    Uri localUri = Uri.fromFile(file);
						    Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
						    sendBroadcast(localIntent);
						    savefile = true;
						    isSave = true;
						 }
					 }
					 catch(Exception e)
					 {
						 Log.d("TAG","保存文件失败!"+e.toString());
						Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("保存失败"),Toast.LENGTH_SHORT).show();
						return;
					 }
				 }
				 
				 // Reached only after the file was written; the report describes the saved image's
				 // colour, size, logo and background.
				 StringBuffer creatInfo = new StringBuffer();
				 CodeAttribute cab = new CodeAttribute();
				 cab.setBackGroudUrl(bgImagePath);
				 // RGB value of the selected colour without the alpha channel
				 int tenColortemp = 0;
				 // Example: 0xffa0522c maps to 0xA0522C = 10506796. A colour outside these eight
				 // cases leaves 0.
				 switch(color){
				 case 0xff000000:
					 tenColortemp = Integer.valueOf("000000", 16).intValue();
					 break;
				 case 0xff010082:
					 tenColortemp = Integer.valueOf("010082", 16).intValue();
					 break;
				 case 0xffa0522c:
					 tenColortemp = Integer.valueOf("A0522C", 16).intValue();
					 break;
				 case 0xfffb0200:
					 tenColortemp = Integer.valueOf("FB0200", 16).intValue();
					 break;
				 case 0xff9800d1:
					 tenColortemp = Integer.valueOf("9800D1", 16).intValue();
					 break;
				 case 0xff026401:
					 tenColortemp = Integer.valueOf("026401", 16).intValue();
					 break;
				 case 0xff0000fe:
					 tenColortemp = Integer.valueOf("0000FE", 16).intValue();
					 break;
				 case 0xffffa800:
					 tenColortemp = Integer.valueOf("FFA800", 16).intValue();
					 break;
				 }
				 
				 cab.setColor(tenColortemp);
				 cab.setHasBackGroud(isHasBackGroud);
				 cab.setHasLogo(isHasLogo);
				 cab.setHeight(height);
				 cab.setMadeIn(1);
				 cab.setType("" + (int) Globals.TYPE);
				 cab.setWidth(width);
				 // The attribute string and cab's string are each encoded with PseudoBase64 and
				 // joined as c=...&a=....
				 String appAttributeTemp = PseudoBase64.encode(getAppAttribute());
				 
				 creatInfo.append("c=");
				 creatInfo.append(PseudoBase64.encode(cab.toString()));	 
				 creatInfo.append("&");
				 creatInfo.append("a=");
				 creatInfo.append(appAttributeTemp);
				 // A failed send is logged and does not stop the history record below.
				 try {
					HttpUtil.sendCreatInfo(creatInfo.toString());
				 } catch (Exception e) {
					e.printStackTrace();
					Log.e("TAG", "sendCreatInfo:"+creatInfo.toString()+e.getMessage());
					if (savefile) {
						Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("已保存，存至“"+ImageFilePath+"”"),Toast.LENGTH_SHORT).show();
						
						Uri localUri = Uri.fromFile(file);
						Intent localIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", localUri);
						sendBroadcast(localIntent);
					}else{
						Toast.makeText(CreatQRUnLogoActivity.this,String.valueOf("保存失败"),Toast.LENGTH_SHORT).show();
					}
					
				 } 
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

		// Scales the bitmap to fit the screen, keeping its aspect ratio
		private Bitmap reDrawBitMap(Bitmap bitmap) {  
			DisplayMetrics dm = new DisplayMetrics();  
			getWindowManager().getDefaultDisplay().getMetrics(dm);  
			int rHeight = dm.heightPixels;  
			int rWidth  = dm.widthPixels;  
			int height  = bitmap.getHeight();  
			int width   = bitmap.getWidth(); 
			float zoomScale;
			// Scales by height when the screen is relatively wider than the bitmap, otherwise by
			// width, so the result fits inside the full display. Example: a 1000 x 1000 image on
			// 720 x 1280 gives 720 x 720.
			if((float)rWidth/rHeight > (float)width/height)
			{
				zoomScale = (float)rHeight/height;
			}
			else
			{
				zoomScale = (float)rWidth/width;
			}
			Matrix matrix = new Matrix();  
			matrix.postScale(zoomScale, zoomScale);  
			      
			Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  bitmap.getHeight(), matrix, true);  
			return resizedBitmap;  
		  }
		/**
		 * Builds "<getImei value>&type=<Globals.TYPE>&loc=<stored geo point>"; the first value has
		 * no key.
		 */
		public String getAppAttribute(){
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
		 * Must run after SaveQRMa has set fileName for the file just written. After inserting and
		 * calling doData, every file whose name the service returns is deleted from disk, and the
		 * service is then closed.
		 */
		public void saveCreatInfoToDB(){
			CreatHistory creatHistory = new CreatHistory();
		    creatHistory.setFileName(fileName);
		    if(dbQrContent!=null
		    		&&!dbQrContent.equals("")
		    		    &&dbQrContent.length()!=0){
			    creatHistory.setContent(dbQrContent);	    	
		    }else{	    	
		    	creatHistory.setContent(QRContent);
		    }
		    creatHistory.setType("" + (int) Globals.TYPE);
		    creatHistory.setCreatTime(ActivityUtil.getDate());
		    creatHistory.setDelFlag(0);
		    CreatHistoryService creatHistoryService = new CreatHistoryService(this);
		    creatHistoryService.insert(creatHistory);
		    creatHistoryService.doData();      
		    fileNameList = creatHistoryService.getFileNameList();
		    
		    if(fileNameList!=null
		    	&&fileNameList.size()>0){
		    	for (int i=0; i<fileNameList.size();i++){
		    		ActivityUtil.deleteMorePic(ActivityUtil.getCreatPicPath()+"/"+fileNameList.get(i));
		    	}
		    }
		    creatHistoryService.close();
		}
		

		
		/**
		 * Hides all seven menu panels; the menu buttons call this before showing their own panels.
		 */
		public void closeAllMenu()
		{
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
			        
				    // For back, when Globals.sendBackClass is set, that activity is started and
				    // this one finishes. Back never reaches super.onKeyDown.
				    if(keyCode == KeyEvent.KEYCODE_BACK)
				    {
						if(Globals.sendBackClass != null)
						{	
							Intent intent = new Intent();
							intent.setClass(CreatQRUnLogoActivity.this, Globals.sendBackClass);
							startActivity(intent);
							CreatQRUnLogoActivity.this.finish();
						}
				    	 
				    	return false;
				    }
				    else
				    {
				    	return super.onKeyDown(keyCode, event); 	
				    }	    
			        
			}  
	    

	    /**
	     * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams.
	     * An exception from read propagates before either close call.
	     */
	    public static byte[] readStream(InputStream inStream) throws Exception {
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
		
	    protected void onActivityResult(int requestCode,int resultCode, 
		Intent data)
	    {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	// Only null data is filtered; the result code isn't checked. The picked URI is
	    	// resolved to a file path through the MediaStore DATA column, and any failure, such as
	    	// a cursor without that column, is printed and ignored.
	    	if (data!=null)
	    	{
	    		try {
	    			Uri uri = data.getData();
	    			String[] projection = {MediaStore.Images.Media.DATA};
	    			Cursor cursor = managedQuery( uri,  projection , null, null,null);
	    			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    			cursor.moveToFirst();
	    			picName = cursor.getString(column_index);
	    	        Bitmap bm  = ImageHandle.imageDo(picName, 4);
	    	        // Unchecking every face makes SaveQRMa compose onto this picked image.
	    	        if (MenuType==1) {
						isChange = true;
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
	    	        }else if(MenuType==3){
						// Regenerates the code with this logo in the centre, clears both logo
						// buttons and marks the logo as gallery-sourced (2).
						logoImageBm = bm;
						Bitmap matemp = maImageBm;
				    	Bitmap centerQrma = createBitmapInCenter(matemp, logoImageBm);
				    	maImageBm = centerQrma;
				    	center_qrma.setImageBitmap(maImageBm);
	    	        	logo_01.setChecked(false);
	    	        	logo_02.setChecked(false);
	    	        	isShowLogo = 2;
	    	        }
				      
				      
			    } catch (Exception e) {
			      e.printStackTrace();
			    }
		    }

	    }

	    private Drawable zoomDrawable(Drawable drawable, int w, int h) {  
	         int width = drawable.getIntrinsicWidth();  
	         int height = drawable.getIntrinsicHeight();      
	         Bitmap oldbmp = drawableToBitmap(drawable);
	         Matrix matrix = new Matrix();
	         float scaleWidth = ((float)w / width);
	         float scaleHeight = ((float)h / height);  
	         matrix.postScale(scaleWidth, scaleHeight);
	         Bitmap newbmp = Bitmap.createBitmap(oldbmp, 0, 0, width, height, matrix, true);
	         return new BitmapDrawable(null, newbmp);  
	    } 
	    /**
	     * Scales each axis on its own to reach exactly w by h, so aspect ratio is not kept: 200 x
	     * 100 to 45 x 45 uses 0.225 and 0.45.
	     */
	    private Bitmap zoomBitmap(Bitmap bmp, float w, float h) {
	    	int width = bmp.getWidth();
	        int height = bmp.getHeight();
	        Matrix matrix = new Matrix();
	        float scaleWidth = (w / width);
			float scaleHeight = (h / height);  
			matrix.postScale(scaleWidth, scaleHeight);
			Bitmap newbmp = null;
			newbmp = Bitmap.createBitmap(bmp, 0, 0, width, height, matrix, true); 
	        return newbmp;
	    }
	    
	    private Bitmap drawableToBitmap(Drawable drawable) {  
	         int width = drawable.getIntrinsicWidth();  
	         int height = drawable.getIntrinsicHeight();  
	         Bitmap bitmap = Bitmap.createBitmap(width, height, drawable.getOpacity() != PixelFormat.OPAQUE ? Config.ARGB_8888: Config.RGB_565);  
	         Canvas canvas = new Canvas(bitmap);   
	         drawable.setBounds(0, 0, width, height);  
	         drawable.draw(canvas);  
	         return bitmap;  
	    } 

	    // Regenerates the QR code and draws the scaled logo in its centre
	    private Bitmap createBitmapInCenter(Bitmap src,Bitmap watermark) 
	    {         	
	    	// Null src returns null; null watermark returns src unchanged with no regeneration.
	    	if(src == null)
	    	{        
	            return null; 	
	    	}
	    	if(watermark == null)
	    	{
	    		return src;
	    	}
	        
	    	// The pixels of src are not used: a fresh code at the view's size replaces the field,
	    	// which also resets the zoom factors and sets isChange. Callers then overwrite
	    	// maImageBm with the returned composite.
	    	maImageBm = creatQRmaWH(QRContent,center_qrma.getWidth(), center_qrma.getHeight(), currentColor);
	    	Bitmap maImageBm  = this.maImageBm;
	    	int srcw  = maImageBm.getWidth();
	        int srch  = maImageBm.getHeight();
	        int previewWidth = watermark.getWidth();
	        int previewHeight = watermark.getHeight();
	 
	        Bitmap newb = Bitmap.createBitmap( srcw, srch, Config.ARGB_8888 );  
	        Canvas cv = new Canvas( newb );
	        // The logo is scaled to 15% of each side and centred: on a 400 px code it is 60 px,
	        // drawn at (170, 170).
	        float zoomafterw = srcw*zoomPercent;
	        float zoomafterh = srch*zoomPercent;
	        Bitmap bitmap = zoomBitmap(watermark, zoomafterw, zoomafterh);
	        
	        cv.drawBitmap(maImageBm, 0, 0, null ); 
	        cv.drawBitmap( bitmap, (srcw - bitmap.getWidth()) / 2,(srch - bitmap.getHeight()) / 2, null );
	        
	        cv.save(Canvas.ALL_SAVE_FLAG );  
	        cv.restore();  
	        
	        return newb;
	    }  
		
	    /**
	     * Output has src's size; the watermark is drawn at (x, y) and anything past the edges is
	     * clipped. A null watermark throws at getWidth, which SaveQRMa's catch turns into the
	     * failure toast.
	     */
	    private Bitmap createBitmap(Bitmap src, Bitmap watermark, int x, int y) 
		    {         	
		    	if(src == null)
		    	{        
		            return null; 	
		    	}
		    	
		    	int w  = src.getWidth();
		        int h  = src.getHeight();
		        int previewWidth = watermark.getWidth();
		        int previewHeight = watermark.getHeight();		        
		        Bitmap newb = Bitmap.createBitmap( w, h, Config.ARGB_8888 );
		          
		        Canvas cv = new Canvas( newb );  
		        cv.drawBitmap( src, 0, 0, null );   
		        cv.drawBitmap( watermark, x, y, null );
		        cv.save(Canvas.ALL_SAVE_FLAG );  
		        cv.restore();  
		        
		        return newb;
		    }


	public void closeMemory(){
	    }
}
