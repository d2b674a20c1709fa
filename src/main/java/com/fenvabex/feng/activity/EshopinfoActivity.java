package com.fenvabex.feng.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvabex.feng.activity.base.InitViews;
import com.fenvabex.feng.activity.eshop.action.DownLoadAction;
import com.fenvabex.feng.activity.eshop.action.eShopAction;
import com.fenvabex.feng.activity.eshop.bean.InfoBean;
import com.fenvabex.feng.activity.eshop.bean.MainBean;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.AsyncUrlImageLoader;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.ShowMessage;
import com.fenvabex.feng.dadapter.eshop.MainListAdapter;

import java.io.File;
import java.util.List;

/**
 * Product detail screen. id, downloadurl, isfiledownload and filename are static, so they outlive
 * the activity, are overwritten by each onCreate, and are read by the download thread.
 */
public class EshopinfoActivity extends Activity implements InitViews {
	
	public final static int ITEM00 = Menu.FIRST;
	public final static int ITEM10 = Menu.FIRST+1;
	public final static int ITEM20 = Menu.FIRST+2;
	public final static int ITEM30 = Menu.FIRST+3;
	
	public static String id ="3"; 

	public static String downloadurl = "";
	
	private static boolean isfiledownload = false;
	
	private static String filename = "";
	
	private Button but_txt;
	
	private ProgressDialog dialog;
	
	private Handler handler ;
	Button sendSMSBtn = null;
	Button brand_index = null;
	
	InfoBean info = null;
	
	ListView list = null;
	
	MainListAdapter listItemAdapter = null;
	
	List<MainBean> listMainBeans = null;

	private AsyncUrlImageLoader asyncUrl = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.eshop_digital_mall_info);

		asyncUrl = new AsyncUrlImageLoader();
		// This is null when the caller sends no "productId".
		id = getIntent().getStringExtra("productId");
		
		dialog = new ProgressDialog(this);
		getViews();
		setViews();
		setListeners();
		
	}

	ImageView product_logo = null;
	
	TextView tv_title = null;
	TextView tv_name = null;
	TextView tv_releaser = null;
	TextView tv_author = null;
	TextView tv_fees = null;
	TextView tv_content = null;
	
	Button but_download = null;
	Button but_comment = null;
	Button but_share = null;
	
	@Override
	public void getViews() {
		product_logo = (ImageView)findViewById(R.id.product_logo);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_name = (TextView)findViewById(R.id.tv_name);
		tv_releaser = (TextView)findViewById(R.id.tv_releaser);
		tv_author = (TextView)findViewById(R.id.tv_author);
		tv_fees = (TextView)findViewById(R.id.tv_fees);
		tv_content = (TextView)findViewById(R.id.tv_content);
		
		list = (ListView)findViewById(R.id.my_code_listview);
		
		but_download = (Button)findViewById(R.id.but_download);
		but_comment = (Button)findViewById(R.id.but_comment);
		but_share = (Button)findViewById(R.id.but_share);
		but_txt = (Button)findViewById(R.id.but_txt);
		
	}

	@Override
	public void setViews() {
		
		eShopAction mains = new eShopAction(EshopinfoActivity.this);
		
		info = mains.getInfo(id);
		
		if(info != null){
			tv_title.setText(info.getTypename());
			tv_name.setText(info.getShopname());
			tv_releaser.setText(info.getPublisher());
			tv_author.setText(info.getWriter());
			tv_fees.setText(info.getPricetype());
			// Long descriptions are cut to 40 characters plus "....."; for example, 100 characters
			// show as the first 40 followed by five dots. Null, empty or short text is shown as it
			// is.
			if(info.getInfo() != null && !info.getInfo().equals("") && info.getInfo().length() > 40){
				tv_content.setText(info.getInfo().substring(0 ,40) + ".....");
			}else{
				tv_content.setText(info.getInfo());
			}
			
			downloadurl = info.getProducturl();
			
			getHttpBitmap(product_logo, info.getPicurl());
			try{
				// If the file derived from the URL already exists, the button switches to open
				// mode. Any exception leaves the screen in download mode.
				filename = ActivityUtil.getDownloadFileName(downloadurl);
				
				if(ActivityUtil.fileIsExists(filename)){
					isfiledownload = true;
					updateButType();
				}else{
					isfiledownload = false;
				}
			}catch(Exception e){
				isfiledownload = false;
			}
			
			
		}
		
		// The publish list loads even when info is null.
		listMainBeans = mains.getPulishList(id);
		
		listItemAdapter = new MainListAdapter(EshopinfoActivity.this,listMainBeans);
			
		list.setAdapter(listItemAdapter);
	}

	@Override
	public void setListeners() {
		but_download.setOnClickListener(clickListener);
		but_comment.setOnClickListener(clickListener);
		but_share.setOnClickListener(clickListener);
		but_txt.setOnClickListener(clickListener);
	}
	
	
	public void getHttpBitmap(ImageView imageview, String picurl) {
		Drawable icon = null;

		// 异步加载图片
		icon = asyncUrl.loadDrawable(picurl, imageview);
		// loadDrawable may return null while the image is still loading, so a placeholder is shown
		// meanwhile.
		if (icon == null) {
			imageview.setImageResource(R.drawable.loading_circle);
		}else{
			imageview.setImageDrawable(icon);
		}
	}
	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = null;
			switch (v.getId()) {
			case R.id.but_txt:
				// buttxtflag false means the text is collapsed: a click expands the full text, and
				// the next click collapses it again to 40 characters.
				if(!buttxtflag){
					String c1 = info != null ? info.getInfo() : null;
					
					tv_content.setText(c1);
					but_txt.setBackgroundResource(R.drawable.duomeiti_up);
				}else{
					String c1 = info != null ? info.getInfo() : null;
					
					if(c1 != null && c1.length() >40){
						tv_content.setText(c1.substring(0 ,40) + ".....");
					}else{
						tv_content.setText(c1);
					}
					
					
					but_txt.setBackgroundResource(R.drawable.duomeiti_down);
				}
				buttxtflag = buttxtflag?false:true;
				break;
			case R.id.but_download:      
				// A downloaded e-book opens in the reader by file name; any other type opens in
				// the system viewer from the home path.
				if(isfiledownload){
					if(info != null){
						
						if("电子书".equals(info.getTypename())){
							intent = new Intent(EshopinfoActivity.this,EshopReadBookActivity.class);
							intent.putExtra("filename",filename);
							EshopinfoActivity.this.startActivity(intent);
						}else{
							openFile(ActivityUtil.getHomePath()+"/"+filename);
						}
					}
					
				}else{
					dialog.setTitle("正在下载数据...");
					dialog.setMessage("请稍后...");
					dialog.show();
					
					// The Handler is created here, on the UI thread and before the thread starts,
					// so loadDateThreah can post to it and the UI updates run on this thread.
					handler = new Handler() {
						@Override
						public void handleMessage(Message msg) {
							dialog.cancel();
							ShowMessage.ShowToast(EshopinfoActivity.this, "下载完成");
							updateButType();
							isfiledownload = true;
							
							eShopAction mains = new eShopAction(EshopinfoActivity.this);
							
							mains.addOrder(id, Globals.USERID+"");
						}
					};
					Thread thread = new Thread(new loadDateThreah());
					thread.start();
				}
				break;
			case R.id.but_comment:
				intent = new Intent(EshopinfoActivity.this,EshopCommentActivity.class);
				intent.putExtra("productId",id);
				startActivity(intent);
				break;
			case R.id.but_share:
				
				// These extra keys must match the ones EshopShareActivity reads in onCreate.
				if(info == null){
					break;
				}
				intent = new Intent(EshopinfoActivity.this,EshopShareActivity.class);
				intent.putExtra("productId",id);
				intent.putExtra("productTitle",info.getShopname());
				intent.putExtra("productContent",info.getInfo());
				intent.putExtra("productPicurl",info.getPicurl());
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};
	
	//--------------后台下载文件，完成后通知handler----------------------
			class loadDateThreah implements Runnable {
				@Override
				public void run() {
					
					DownLoadAction downLoadAction = new DownLoadAction(EshopinfoActivity.this);
					
					downLoadAction.download(downloadurl,null);
					
					handler.sendEmptyMessage(0);
				}
			}
		/**
		 * Picks the button icon by type name: e-books get the reading icon, comics and pictures
		 * get the browse icon, and all other types get the play icon.
		 */
		public void updateButType(){
			
			if(info != null){
				if("电子书".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_reading);
				}else if("音乐".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_play);
				}else if("视频".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_play);
				}else if("漫画".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_liulan);
				}else if("美图".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_liulan);
				}else if("游戏".equals(info.getTypename())){
					but_download.setBackgroundResource(R.drawable.eshop_play);
				}else{
					but_download.setBackgroundResource(R.drawable.eshop_play);
				}
			}
			
		}
		//-------------用本机默认程序打开SD卡文件-----------------//
		private void openFile(String fileurl){
			File f = new File(fileurl);
			Intent intent = new Intent();

			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.setAction(android.content.Intent.ACTION_VIEW);
			String type = getMIMEType(f);
			intent.setDataAndType(Uri.fromFile(f), type);
			startActivity(intent);
			
		}
		
		private String getMIMEType(File f) {
			String type = "";
			String fName = f.getName();
			String end = fName.substring(fName.lastIndexOf(".") + 1,
					fName.length()).toLowerCase();

			if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
					|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
				type = "audio";
			} else if (end.equals("3gp") || end.equals("mp4")) {
				type = "video";
			} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
					|| end.equals("jpeg") || end.equals("bmp")) {
				type = "image";
			} else if (end.equals("apk")) {

				type = "application/vnd.android.package-archive";
			} else {
				type = "*";
			}

			if (end.equals("apk")) {

			} else {
				type += "/*";
			}
			return type;
		}

		private boolean buttxtflag = false;
	
		@Override     
	    public boolean onCreateOptionsMenu(Menu menu) {     
			// The items use Menu.FIRST+1 to +3; ITEM00 is never added.
			menu.add(0, ITEM10, 0, "首页");
			menu.add(0, ITEM20, 0, "我的订购");
			menu.add(0, ITEM30, 0, "返回");
	        menu.findItem(ITEM10);
	        
	         
	        return super.onCreateOptionsMenu(menu);     
	    }     
	     

		@Override     
	    public boolean onOptionsItemSelected(MenuItem item)     
	    {     
	        switch (item.getItemId()) 
	        {     
	        case ITEM10:     
	             
	            actionClickMenuItemBrandIndex(1);
	            break;
	        case ITEM20:     
	             
	        	actionClickMenuItemBrandIndex(2);
	            break;
	        case ITEM30:     
	             
	        	actionClickMenuItemBrandIndex(3);
	            break;
	             
	        }     
	         
	         
	         
	        return super.onOptionsItemSelected(item);     
	    }  
	     
	    private void actionClickMenuItemBrandIndex(int type) {     
	    	// Types 1 and 3 both return to EshopMainActivity, and type 2 opens the order list.
	    	// Every type closes this screen.
	    	if(type ==1){
	    		Intent intentOrder = new Intent(EshopinfoActivity.this, EshopMainActivity.class);// 创建Intent
			
	    		startActivity(intentOrder);// 显示Intent
				EshopinfoActivity.this.finish();
				EshopinfoActivity.this.finish();
	    	}
	    	if(type ==2){
	    		Intent intentOrder = new Intent(EshopinfoActivity.this, EshopMyOrderActivity.class);// 创建Intent
				
	    		startActivity(intentOrder);// 显示Intent
				EshopinfoActivity.this.finish();
				
	    	}
	    	if(type ==3){
	    		Intent intent = new Intent();
				intent.setClass(EshopinfoActivity.this, EshopMainActivity.class);
				startActivity(intent);
				finish();
	    	}
	    	
	    }    
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back always opens EshopMainActivity instead of the previous screen and consumes
			// nothing, since it returns false.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				Intent intent = new Intent();
				intent.setClass(EshopinfoActivity.this, EshopMainActivity.class);
				startActivity(intent);
				finish();
				finish();
				return false;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
}
