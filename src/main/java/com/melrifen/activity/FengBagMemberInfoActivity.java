/*
 * Shows the details of one member record, identified by the memberid extra, for the current user.
 * onCreate binds the text and image views, shows a spinner dialog, and starts a worker thread. The
 * worker fetches an FBMembeInfo through FengBagAction.getMemberInfo and copies its fields into
 * this activity. It then messages the handler, which dismisses the dialog on the main thread. The
 * handler either fills the views and decodes both pictures from file paths, or shows a failure
 * toast.
 */
package com.melrifen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.R;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.melrifen.FengBagAction;
import com.melrifen.bean.FBMembeInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FengBagMemberInfoActivity extends Activity implements OnClickListener{

	private ImageView fengbag_sun_member_info_pic = null;
	private ImageView fengbag_sun_member_info_codepic = null;
	private TextView fengbag_member_name = null;
	private TextView fengbag_sun_member_info_name = null;
	private TextView fengbag_sun_member_info_num = null;
	private TextView fengbag_sun_member_info_usernum = null;
	private TextView fengbag_sun_member_info_usetime = null;
	private TextView fengbag_sun_member_info_memberinfo = null;
	private TextView fengbag_sun_member_info_checkcode = null;
	
	/**
	 * Copies of the FBMembeInfo fields. The worker thread writes them and the handler reads them
	 * once its message arrives.
	 */
	private String name = null;
	private String serialnum = null;
	private String num = null;
	private String usetime = null;
	private String content = null;
	private String codepicurl = null;
	private String code = null;
	
	private Handler handler;

	
	private ProgressDialog progressDialog;
	
	private ProgressDialog dialog;
	/**
	 * These start as empty strings. picurl and codeurl stay empty when no member info is loaded,
	 * and the handler skips decoding an empty path.
	 */
	private String userid = "";
	private String id = "";
	private String picurl = "";
	private String codeurl = "";
	private FBMembeInfo fbinfo = null;
	private AsyncUrlImageLoader asyncUrl = null;
	/**
	 * Created when the activity object is constructed, before onCreate runs.
	 */
	public FengBagAction fengbagAction = new FengBagAction(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
   		super.onCreate(savedInstanceState);
		setContentView(R.layout.fengbag_sun_member_info);
		
		//得到id
		Intent intent = getIntent();
		id = intent.getStringExtra("memberid");
		// A missing extra becomes an empty id, so getMemberInfo never receives null for it.
		if (id == null) {
			id = "";
		}
		
		// String concatenation turns Globals.USERID into a String, whatever its declared type.
		userid = Globals.USERID+"";
		asyncUrl = new AsyncUrlImageLoader();
		
		fengbag_member_name = (TextView)findViewById(R.id.fengbag_member_name);
		fengbag_sun_member_info_pic = (ImageView)findViewById(R.id.fengbag_sun_member_info_pic);
		fengbag_sun_member_info_codepic = (ImageView)findViewById(R.id.fengbag_sun_member_info_codepic);
		fengbag_sun_member_info_name = (TextView)findViewById(R.id.fengbag_sun_member_info_name);
		fengbag_sun_member_info_num  = (TextView)findViewById(R.id.fengbag_sun_member_info_num);
		fengbag_sun_member_info_usernum = (TextView)findViewById(R.id.fengbag_sun_member_info_usernum);
		fengbag_sun_member_info_usetime = (TextView)findViewById(R.id.fengbag_sun_member_info_usetime);
		fengbag_sun_member_info_memberinfo = (TextView)findViewById(R.id.fengbag_sun_member_info_memberinfo);
		fengbag_sun_member_info_checkcode = (TextView)findViewById(R.id.fengbag_sun_member_info_checkcode);
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("请稍等");
		progressDialog.setMessage("加载数据中");
		progressDialog.show();
		
		// Created on the main thread with the default constructor, so handleMessage runs there and
		// can touch the views.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				progressDialog.dismiss();
				// A null result shows only a failure toast, and every view keeps its layout
				// default.
				if(fbinfo != null){

					fengbag_member_name.setText(fbinfo.getMemberName());
					fengbag_sun_member_info_name.setText(name);
					fengbag_sun_member_info_num.setText(num);
					fengbag_sun_member_info_usernum.setText(serialnum);
					fengbag_sun_member_info_usetime.setText(usetime);
					fengbag_sun_member_info_memberinfo.setText(content);
					fengbag_sun_member_info_checkcode.setText(code);
					Bitmap bm = null;
					// picurl is used as a local file path. An empty path leaves bm null, and
					// decodeFile also returns null for an unreadable file. In both cases
					// setImageBitmap(null) clears the picture.
					if (!"".equals(picurl)) {
						bm = BitmapFactory.decodeFile(picurl);
					}
					
					fengbag_sun_member_info_pic.setImageBitmap(bm);
					
					// bm is reset first, so an empty codeurl clears the code picture instead of
					// reusing the member picture.
					bm = null;
					if (!"".equals(codeurl)) {
						bm = BitmapFactory.decodeFile(codeurl);
					}
					
					fengbag_sun_member_info_codepic.setImageBitmap(bm);
					
				}else{
					Toast.makeText(FengBagMemberInfoActivity.this, "本地读取数据失败，请重试！", Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		Thread thread = new Thread(new uploadDateThread());
		thread.start();
		
    }
    
    
    //得到网络图片
    public void getHttpBitmap(ImageView imageview,String picurl) {
    	// Only a drawable returned right away is applied here. A null result leaves the view
    	// unchanged in this method.
    	Drawable icon = asyncUrl.loadDrawable(picurl, imageview);
    	if(icon != null) {
    		imageview.setImageDrawable(icon);
    	}
    }
    
	private Bitmap drawableToBitmap(Drawable drawable) {
		// The drawable needs a positive intrinsic size, because drawables without one report -1
		// and createBitmap rejects non-positive sizes. For example, an opaque 120x80 drawable
		// yields a 120x80 RGB_565 bitmap. Any other opacity uses ARGB_8888, which keeps alpha.
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						height,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		// The bounds must match the bitmap before draw, or the drawable paints at whatever bounds
		// it had before.
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
    
	class uploadDateThread implements Runnable {
		public uploadDateThread() {
		}
		
		public void run() {
			// Runs off the main thread. Every field is assigned before the message is sent, so the
			// handler reads complete values.
			fbinfo = fengbagAction.getMemberInfo(userid, id);
			if(fbinfo != null){
				name = fbinfo.getName();
				num = fbinfo.getNum();
				serialnum = fbinfo.getSerialnum();
				usetime = fbinfo.getUsetime();
				content = fbinfo.getContent();
				code = fbinfo.getCode();
				picurl = fbinfo.getPicurl();
				codeurl = fbinfo.getCodepicurl();
			}
			handler.sendEmptyMessage(0);
		}
	}
	
    public void closeDialog(){
		// Cancels only a dialog that is showing. dialog must already be assigned, since it is
		// dereferenced without a check.
		if(dialog.isShowing()){
			dialog.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}
	
	
	public static byte[] readStream(InputStream inStream) throws Exception{  
	     // Reads in chunks of up to 1024 bytes until read returns -1. For example, a 2500-byte
	     // stream takes reads of 1024, 1024 and 452 bytes.
	     byte[] buffer = new byte[1024];  
	     int len = -1;  
	     ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	     while( (len=inStream.read(buffer)) != -1){  
	         outStream.write(buffer, 0, len);  
	     }  
	     byte[] data = outStream.toByteArray();  
	     outStream.close();  
	     // Both streams are closed after a full read, so the caller cannot reuse inStream
	     // afterwards.
	     inStream.close();  
	     return data;  
	}  
	class ImgListener implements OnClickListener {
        Drawable bm = null;

        public ImgListener(Drawable bmtp) {
            this.bm = bmtp;
        }

           public void onClick(View v) {   
               if (null != bm){
            	   
               }
           }

    }
}
