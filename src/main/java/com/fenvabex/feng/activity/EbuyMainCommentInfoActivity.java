/*
 * Shows the first comment on a product whose id arrives in the starting intent. onCreate binds the
 * views and starts uploadDateThread, which fetches one page of comments through EbuyAction off the
 * main thread, copies the first entry into the activity's string and int fields, and then posts an
 * empty message. The Handler reads those shared fields, fills the text views, starts the photo
 * load, maps the love code to a label and lights the grade stars. The fields must be written
 * before the message is sent, since the message carries no data. The class also holds a
 * star-picking and photo-picking flow: AlertSelectAreaList starts a camera screen or a system
 * image picker, and onActivityResult reads back the chosen image path.
 */
package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvabex.feng.activity.ebuy.action.EbuyAction;
import com.fenvabex.feng.activity.ebuy.bean.CommentListBean;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.ImageHandle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;

public class EbuyMainCommentInfoActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Drawable ids for a plain star and a lit star.
	 */
	private static final int POINT_STAR = R.drawable.ebuy_comment_pointstar;
	private static final int POINT_STAR_H = R.drawable.ebuy_comment_pointstar_h;
	private ProgressDialog dialog;
	private Handler handler;
	private ImageView ebuy_comment_photoimage=null;
	private ImageView ebuy_comment_pointstar1=null,ebuy_comment_pointstar2=null;
	private ImageView ebuy_comment_pointstar3=null,ebuy_comment_pointstar4=null;
	private ImageView ebuy_comment_pointstar5=null;  //评分的明星
	private byte[] picdat;
	private AsyncUrlImageLoader asyncUrl=null;
	private TextView ebuy_main_comment_username=null;
	private TextView ebuy_main_comment_creattime=null;
	private TextView ebuy_main_comment_content=null;
	private TextView ebuy_main_comment_likelevel=null;
	/**
	 * Path of the image returned to onActivityResult; null until a pick comes back.
	 */
	String picName = null;
	String[] place ;
	String id="";
	/**
	 * Last value passed to forStarHover, including values outside 1 to 5.
	 */
	private int pointScore=5;
	public EbuyAction ebuyAction=new EbuyAction(this);
	
	/**
	 * These fields are written by uploadDateThread on its own thread and read by the handler on
	 * the main thread; when no comment comes back, the empty defaults are what the views show.
	 */
	String username="";
	String commenttime="";
	String content="";
	String picurl="";
	String love="";
	int gradeint=0;
	/**
	 * Views are bound before the thread starts, because the handler writes to them as soon as the
	 * fetch finishes.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ebuy_sun_main_commentinfo);
		id=getIntent().getStringExtra("pid");
		// A missing pid extra becomes an empty string, so getCommentList is never given a null id.
		if(id==null) id="";
		asyncUrl=new AsyncUrlImageLoader();
		ebuy_main_comment_username=(TextView) findViewById(R.id.ebuy_main_comment_username);
		ebuy_main_comment_creattime=(TextView) findViewById(R.id.ebuy_main_comment_creattime);
		ebuy_main_comment_content=(TextView) findViewById(R.id.ebuy_main_comment_content);
		ebuy_main_comment_likelevel=(TextView) findViewById(R.id.ebuy_main_comment_likelevel);
		ebuy_comment_photoimage=(ImageView) findViewById(R.id.ebuy_comment_photoimage);
		ebuy_comment_pointstar1=(ImageView) findViewById(R.id.ebuy_comment_pointstar1);
		ebuy_comment_pointstar2=(ImageView) findViewById(R.id.ebuy_comment_pointstar2);
		ebuy_comment_pointstar3=(ImageView) findViewById(R.id.ebuy_comment_pointstar3);
		ebuy_comment_pointstar4=(ImageView) findViewById(R.id.ebuy_comment_pointstar4);
		ebuy_comment_pointstar5=(ImageView) findViewById(R.id.ebuy_comment_pointstar5);
		// Created here on the main thread, so handleMessage runs there and may touch views; the
		// message's what value is not checked.
		handler=new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// The "" prefix turns a null field into the text null.
				ebuy_main_comment_username.setText(""+username);
				ebuy_main_comment_creattime.setText(""+commenttime);
				ebuy_main_comment_content.setText(""+content);
				// An empty URL means no photo, so no load is started.
				if(!"".equals(picurl)){
					getHttpBitmap(ebuy_comment_photoimage, picurl);
				}
				// Empty, null or code 4 shows the not-rated label; codes 1, 2 and 3 each pick
				// their own label; any other value leaves the text as it was.
				if("".equals(love)||(love==null)||("4").equals(love)){
					ebuy_main_comment_likelevel.setText("未评价");
				}else{
					if("1".equals(love)){
						ebuy_main_comment_likelevel.setText("很喜欢");
					}else if(("2").equals(love)){
						ebuy_main_comment_likelevel.setText("一般");
					}else if("3".equals(love)){
						ebuy_main_comment_likelevel.setText("不喜欢");
					}
				}
				// Lights gradeint stars; a grade outside 1 to 5, such as the default 0, changes no
				// star image.
				forStarHover(gradeint);
			}
			};
		// The network fetch runs off the main thread, and its result reaches the views only
		// through handler.
		Thread thread=new Thread(new uploadDateThread());//用线程 加载评论数据
		thread.start();
	}
	
	/**
	 * Asks the loader for the drawable; a non-null return is set on the view at once, and a null
	 * return leaves the view unchanged here.
	 */
	public void getHttpBitmap(ImageView imageview,String picurl){
		Drawable cachedImages=null;//取回已经缓存起来的图片
		cachedImages=asyncUrl.loadDrawable(picurl, imageview);
		if(cachedImages!=null){
			imageview.setImageDrawable(cachedImages);//如果此IMG已经在缓存中，则直接显示缓存中的图片
		}
	}


	/**
	 * Draws the drawable into a new bitmap of its intrinsic size. It uses ARGB_8888 when the
	 * drawable is not opaque and RGB_565 when it is, since an opaque image needs no alpha channel.
	 * A drawable with no fixed size reports -1 for width or height, which makes createBitmap
	 * throw.
	 */
	private Bitmap drawableToBitmap(Drawable drawable){
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
				: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
		}
	
	class ImgListener implements android.view.View.OnClickListener{
		Drawable bm=null;

		public ImgListener(Drawable bmtp){
			bm=bmtp;
			}
		public void onClick(View arg0) {
			if(bm!=null){
				}
			}
		}
	
	
	//关闭进度条
	public void closeDialog(){
		if (dialog.isShowing()) {
			dialog.cancel();
		} 
	 }

	/**
	 * Requests page 1 of comments for id and keeps only the first entry. If the list is empty the
	 * fields keep their earlier values, but the handler is still messaged so the screen updates.
	 */
	class uploadDateThread implements Runnable{
		public uploadDateThread(){
		}
		public void run() {
			//取第一条评论的数据
			List<CommentListBean> list=ebuyAction.getCommentList(id, 1);
			CommentListBean clbBean;
			if(list.size()>0){
				clbBean=list.get(0);
				commenttime=clbBean.getCommenttime();
				content=clbBean.getContent();
				love=clbBean.getLove();
				// Reset before parsing, so a missing or bad grade always ends as 0.
				gradeint=0;
				String grade=clbBean.getGrade();
				username=clbBean.getUsername();
				picurl=clbBean.getPicurl();
				if(picurl!=null){
					// Turns percent escapes and plus signs back into characters; for example %20
					// and + both become a space.
					picurl=URLDecoder.decode(picurl);
				}
				if(grade==null||grade.equals("")){
					gradeint=0;
				}else{
					try {
						// A grade of "3" parses to 3, while a non-integer such as "3.5" throws and
						// falls back to 0.
						gradeint=Integer.parseInt(""+grade);
					} catch (Exception e) {
						gradeint=0;
					}
				}
			}
		  
			// Sent only after every field is set, so handleMessage sees the whole comment.
			handler.sendEmptyMessage(0);
		}
	   }
	   
	
	/**
	 * A star click sets the score to that star's position, for example 4 for the fourth star; the
	 * photo button opens the source chooser.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ebuy_comment_pointstar1: 	forStarHover(1); break;
		case R.id.ebuy_comment_pointstar2: 	forStarHover(2); break;
		case R.id.ebuy_comment_pointstar3: 	forStarHover(3); break;
		case R.id.ebuy_comment_pointstar4: 	forStarHover(4); break;
		case R.id.ebuy_comment_pointstar5: 	forStarHover(5); break;
		case R.id.ebuy_comment_photobtn: AlertSelectAreaList(); break;
		}
	}
	/*评星 明星闪烁 效果*/
	public void forStarHover(int num){
		// Lights stars 1 through num with the lit drawable and resets the rest; for num 3, stars 1
		// to 3 are lit and 4 and 5 are plain. A num outside 1 to 5 still sets pointScore but
		// leaves every star as it was.
		pointScore=num;
		if(num == 1){
			ebuy_comment_pointstar1.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar2.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar3.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar4.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar5.setImageResource(R.drawable.ebuy_comment_pointstar);
		}else if(num == 2){
			ebuy_comment_pointstar1.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar2.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar3.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar4.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar5.setImageResource(R.drawable.ebuy_comment_pointstar);
		}else if(num == 3){
			ebuy_comment_pointstar1.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar2.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar3.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar4.setImageResource(R.drawable.ebuy_comment_pointstar);
			ebuy_comment_pointstar5.setImageResource(R.drawable.ebuy_comment_pointstar);
		}else if(num == 4){
			ebuy_comment_pointstar1.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar2.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar3.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar4.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar5.setImageResource(R.drawable.ebuy_comment_pointstar);
		}else if(num == 5){
			ebuy_comment_pointstar1.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar2.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar3.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar4.setImageResource(R.drawable.ebuy_comment_pointstar_h);
			ebuy_comment_pointstar5.setImageResource(R.drawable.ebuy_comment_pointstar_h);
		}
	}
	/*选择图片来源 拍照或手机相册*/
	public void AlertSelectAreaList(){
		// Index 0 starts CamerActivity with request code 23, and any other index opens a system
		// image picker with request code 24; both results come back through onActivityResult.
		place=new String[]{"拍照","手机"};
				new AlertDialog.Builder(EbuyMainCommentInfoActivity.this)   
				.setTitle("请选择图片")   
				.setItems(place, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichPlace) {
		                if(whichPlace == 0){
		        			Intent it = new Intent(EbuyMainCommentInfoActivity.this,CamerActivity.class);
		        			startActivityForResult(it,23);
		        		}else{
		        			Intent intent = new Intent();      
		        			 /* 开启Pictures画面Type设定为image */       
		        			 intent.setType("image/*");         
		        			  /* 使用Intent.ACTION_GET_CONTENT这个Action */        
		        			 intent.setAction(Intent.ACTION_GET_CONTENT);        
		        			 /* 取得相片后返回本画面 */         
		        			 startActivityForResult(intent, 24);
		        		}
		            }
		        })
				.show();
		}
	/*返回读出byte[] 的图片数据流*/
	public static byte[] readStream(InputStream inStream) throws Exception {
		 // Copies the stream into memory 1024 bytes at a time until read returns -1; a 2500-byte
		 // stream takes reads of 1024, 1024 and 452. It closes inStream as well, so callers must
		 // not use that stream afterwards.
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
	
	/*选择照片的Activity 全能处理方法*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
		   Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent does nothing, which is what a cancelled pick returns.
		if(data!=null){
			// The branch is chosen by resultCode: 23 reads the path from the picName extra and
			// only makes the image view visible, while any other code is handled as a gallery
			// pick.
			if( resultCode == 23){ //拍照后
				picName = data.getStringExtra("picName");//得到 photoImg里面 拍的图片存储的地址
				ebuy_comment_photoimage.setVisibility(View.VISIBLE);
			  }else{//相册 的数据
				  try{
					  // 取得相片的Uri     
					 Uri uri = data.getData();
					 // Looks up the file path column for the picked uri and reads it from the
					 // first row; a uri without that column makes getColumnIndexOrThrow throw.
					 String[] filePathColumn = {MediaStore.Images.Media.DATA};

					 Cursor cursor = managedQuery(uri, filePathColumn, null, null, null);
					 int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					 cursor.moveToFirst();
					 picName = cursor.getString(column_index);
					 Bitmap bm=ImageHandle.imageDo(picName,4);
					 ebuy_comment_photoimage.setImageBitmap(bm);
					ebuy_comment_photoimage.setVisibility(View.VISIBLE);
				  }catch(Exception e){  
							 e.printStackTrace();  
							 Toast.makeText(EbuyMainCommentInfoActivity.this, "无法读取所选图片", Toast.LENGTH_SHORT).show();
				  }  		
			}
		  }
		}
}
