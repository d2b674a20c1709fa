/*
 * Shared helpers for the app's UI and storage: building the popup ActionItem set keyed by name,
 * laying out picture folders on external storage or, without a mounted card, in app-private
 * directories, and deriving file names and paths. The static path field is set by createDir and
 * read by getHomePath, fileIsExists and every path getter built on them, so createDir must run
 * before those return usable paths. createDir may also rewrite the folder-name fields with an app_
 * prefix. onKeyDown and allFinish close all tracked activities and end the process.
 */
package com.fenvabex.feng.activity.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.KeyEvent;

import com.fenvabex.feng.activity.ActionItem;
import com.fenvabex.feng.activity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class ActivityUtil {

	public Context context = null;
	public ActionItem searchItem, phoneItem, smsItem, emailItem, netItem, locationItem, collectionItem;
	public ActionItem mycode_lookdetailItem, mycode_resetcontentItem, mycode_commentItem;
	/**
	 * Ids given to the ActionItems, one per menu entry, running from 1 to 10.
	 */
	public static final int ID_SEARCH = 1;
	public static final int ID_PHONE = 2;
	public static final int ID_SMS = 3;
	public static final int ID_EMAIL = 4;
	public static final int ID_NET = 5;
	public static final int ID_LOCATION = 6;
	public static final int ID_COLLECTION = 7;
	public static final int ID_DETAIL = 8;
	public static final int ID_RESET = 9;
	public static final int ID_COMMENT = 10;	
	/**
	 * External storage root, read once when the class loads; every card path here is built from
	 * it.
	 */
	public static File sd = Environment.getExternalStorageDirectory();	
	public static String HOMEPATH = "melrifen";	//软件文件夹
	public static String PICPATH = "picFile";	//图片文件夹
	public static String CREATPICPATH = "CreatPic";	//创建二维码图片文件夹
	public static String SCANPICPATH = "ScanPic";	//扫描二维码图片文件夹
	public static String URLPICPATH = "PrintScreenPic";	//urlUtil的图片存储文件夹
	public static String PICCATCHE = "piccache";
	/**
	 * Home folder ending in a slash, empty until createDir sets it; while empty it also marks the
	 * private fallback folders as not yet created.
	 */
	public static String path = "";
	
	/**
	 * Filled by initMap with the ten items under keys such as search, phone and comment.
	 */
	public HashMap<String,Object> map;
	
	//调用之后必须先执行initMap
	public ActivityUtil(Context context){
		this.context = context;
		map = new HashMap<String, Object>();
	}
	/**
	 * Builds each item with a fixed id, label and drawable from the context's resources; initMap
	 * calls this itself.
	 */
	public void initActionItem(){
		searchItem = new ActionItem(ID_SEARCH, "搜索", context.getResources().getDrawable(R.drawable.pw_search));
		phoneItem = new ActionItem(ID_PHONE, "电话", context.getResources().getDrawable(R.drawable.pw_phone));
		smsItem = new ActionItem(ID_SMS, "短信", context.getResources().getDrawable(R.drawable.pw_sms));
		emailItem = new ActionItem(ID_EMAIL, "邮件", context.getResources().getDrawable(R.drawable.pw_email));
		netItem = new ActionItem(ID_NET, "联网", context.getResources().getDrawable(R.drawable.pw_net));
		locationItem = new ActionItem(ID_LOCATION,"定位", context.getResources().getDrawable(R.drawable.pw_location));
		collectionItem = new ActionItem(ID_COLLECTION, "收藏", context.getResources().getDrawable(R.drawable.pw_collection));
		mycode_lookdetailItem = new ActionItem(ID_DETAIL, "查看详情", context.getResources().getDrawable(R.drawable.pw_mycode_lookdetail));
		mycode_resetcontentItem = new ActionItem(ID_RESET, "重置内容", context.getResources().getDrawable(R.drawable.pw_mycode_resetcontent));
		mycode_commentItem = new ActionItem(ID_COMMENT, "查看评论", context.getResources().getDrawable(R.drawable.pw_mycode_comment));	
	}
	public void initMap(){
		initActionItem();
		map.put("search", searchItem);
		map.put("phone", phoneItem);
		map.put("sms", smsItem);
		map.put("email", emailItem);
		map.put("net", netItem);
		map.put("location", locationItem);
		map.put("collection", collectionItem);
		map.put("lookdetail", mycode_lookdetailItem);
		map.put("resetcontent", mycode_resetcontentItem);
		map.put("comment", mycode_commentItem);
	}
	/**
	 * Returns the item stored under keyName, or null when the key is absent; each pass of the loop
	 * performs the same lookup. An empty map, as before initMap runs, skips the loop and returns
	 * the default ActionItem built above.
	 */
	public ActionItem getActionItemByKey(String keyName){
		ActionItem actionItem = new ActionItem();
		for(int i=0;i<map.size();i++){
			if(map.containsKey(keyName)){
				actionItem = (ActionItem) map.get(keyName);
			}else{
				actionItem = null;
				break;
			}
		}
		return actionItem;
	}
	/**
	 * The pattern gives IMG_yyyy-MM-dd HH:mm:ss.png, and the replaces turn spaces and colons into
	 * hyphens, giving IMG_yyyy-MM-dd-HH-mm-ss.png; two calls within the same second return the
	 * same name.
	 */
	public static String getPicFileName(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
		String filename = dateFormat.format(date) + ".png";
		return filename.replace(" ", "-").replace(":", "-");
	}
	/**
	 * Fixed-width yyyy-MM-dd HH:mm:ss text, so such values sort by time when compared as strings.
	 */
	public static String getDate(){
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}
	/*
	 * *->创建文件夹
	 */
	public static boolean makeHomeDir(){
		// Creates melrifen with piccache and picFile below it, and CreatPic, ScanPic and
		// PrintScreenPic inside picFile, making only missing folders. It returns true only when
		// the home folder was absent on entry; an existing home folder or an exception gives
		// false, so the result does not tell whether the tree exists.
		String homePath = sd.getPath() + "/" + HOMEPATH;//主目录
		try {	
			File homeFile = new File(homePath);
			File picFile = new File(homeFile.getPath() + "/" + PICPATH + "/"); 
			File creatPicFile = new File(picFile.getPath() + "/" + CREATPICPATH + "/");
			File scanPicFile = new File(picFile.getPath() + "/" + SCANPICPATH + "/");
			File urlPicFile = new File(picFile.getPath() + "/" + URLPICPATH + "/");
			File piccacheFile = new File(homePath + "/" + PICCATCHE + "/");
			if(!homeFile.exists()){
				homeFile.mkdir();
				if(!piccacheFile.exists()){
					piccacheFile.mkdir();
				}
				if(!picFile.exists()){
					picFile.mkdir();
					if (!creatPicFile.exists()) {
						creatPicFile.mkdir();
					}	
					if (!scanPicFile.exists()) {
						scanPicFile.mkdir();
					}
					if (!urlPicFile.exists()) {
						urlPicFile.mkdir();
					}
				}
				return true;
			}else{
				if(!piccacheFile.exists()){
					piccacheFile.mkdir();
				}
				if(!picFile.exists()){
					picFile.mkdir();
					if (!creatPicFile.exists()) {
						creatPicFile.mkdir();
					}	
					if (!scanPicFile.exists()) {
						scanPicFile.mkdir();
					}
					if (!urlPicFile.exists()) {
						urlPicFile.mkdir();
					}
				}else{
					if(!creatPicFile.exists()){
						creatPicFile.mkdir();
					}
					if(!scanPicFile.exists()){
						scanPicFile.mkdir();
					}
					if(!urlPicFile.exists()){
						urlPicFile.mkdir();
					}
				}
					
			}						
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}
	/*
	 * *->删除指定的图片文件
	 */
	public static boolean deleteMorePic(String fileName){
		// Returns true when the file is absent, the result of delete() when it exists, and false
		// if an exception is thrown.
		try {
			File toDeletePic = new File(fileName);
			if(toDeletePic.exists()){
				return toDeletePic.delete();
			}	
		} catch (Exception e) {
			return false;
		}
		return true;
		
	}
	/*
	 * *->通过文件路径得到文件名
	 */
	public static String getDownloadFileName(String url){		
		// Takes the text after the last slash, e.g. a/b/c.png gives c.png; split drops trailing
		// empty parts, so a/b/ gives b.
		String filename = "";
		String[] s = url.split("/");
		if(s != null){
			filename = s[s.length - 1];
		}
		return filename;

	}
	/*
	 * *->通过url得到文件名
	 */
	public static String getDownloadUrlFileName(String url){		
		String filename = "";
		// Parses the part after the first ? as key=value pairs; without a ? indexOf gives -1 and
		// the whole string is parsed. Pairs that do not split into exactly two parts are skipped.
		// Example: x?id=12&type=png gives 12.png, and a missing id or type appears as the text
		// null.
		String[] strs1 = url.substring(url.indexOf("?") + 1, url.length()).split("&");
		HashMap<String, String> map = new HashMap<String, String>();
		   for(int x=0;x<strs1.length;x++){
		    String[] strs2 = strs1[x].split("=");
		    if(strs2.length == 2){
		     map.put(strs2[0], strs2[1]);
		    }
		   }
		   String id = map.get("id");
		   String type = map.get("type");
		   filename = id+"."+type;
		return filename;

	}
	/*
	 * *->判断文件是否存在
	 */
	public static boolean fileIsExists(String filename){
		File f = null;
		// Resolved against the home path from createDir; before that call path is empty and the
		// name resolves from the filesystem root.
		f = new File(path + "/" + filename);
		return f.exists();
	}
	/*
	 * *->判断文件是否存在(从路径+文件名)
	 */
	public static boolean fileIsExistsFromFilePathAndName(String filePathAndName){
		File f = null;
		f = new File(filePathAndName);
		return f.exists();
	}
	/*
	 * *->判断SD卡是否存在
	 */
	public static boolean isCardHave(){
		try {
			// Any state other than mounted, or any exception, counts as no card.
			if("mounted".equals(android.os.Environment.getExternalStorageState())){
				return true;
			}					
		} catch (Exception e) {
		}
		return false;
	}
	/*
	 * *->返回文件主路径
	 */
	public static String getHomePath(){
		
		return path;
	}
	/*
	 * *->返回图片缓存路径
	 */
	public static String getPicCache(){
		// Relies on path ending in a slash, which createDir ensures in both branches.
		return getHomePath() + PICCATCHE;
	}
	/*
	 * *->创建文件夹
	 */
	public static void createDir(Context context){
		// With a mounted card, path points at the melrifen folder and makeHomeDir fills in the
		// tree on every call. Without one, Context.getDir creates the folders once in the app's
		// data area under app_-prefixed names. path then becomes the parent of the CreatPic
		// folder, and the name fields gain the same prefix. The empty-path check keeps a second
		// call from prefixing them twice.
		if(isCardHave()){
			path = sd.getPath() + "/" + HOMEPATH + "/";
			makeHomeDir();
		}else{
			if(path.equals("")){
				context.getDir(PICCATCHE, Context.MODE_PRIVATE);
				File creatPicFile = context.getDir(CREATPICPATH, Context.MODE_PRIVATE);
				context.getDir(SCANPICPATH, Context.MODE_PRIVATE);
				context.getDir(URLPICPATH, Context.MODE_PRIVATE);
				String p = creatPicFile.getAbsolutePath();
				path = (p.substring(0, p.lastIndexOf("/"))) + "/";	
				CREATPICPATH = "app_" + CREATPICPATH;
				SCANPICPATH = "app_" + SCANPICPATH;
				URLPICPATH = "app_" + URLPICPATH;
				PICCATCHE = "app_" + PICCATCHE;
			}
		}
	}
	/*
	 * *->返回Pic主路径（picFile）
	 */
	public static String getPicPath(){
		// Without a card there is no picFile level; the private app_ folders sit directly under
		// the home path. With a card, getCreatPicPath gives <sd>/melrifen/picFile/CreatPic.
		if(isCardHave()){
			return getHomePath() + PICPATH;
		}else {
			return getHomePath();
		}
	}
	/*
	 * *->返回创建二维码的图片路径
	 */
	public static String getCreatPicPath(){
		return getPicPath() + "/" + CREATPICPATH;
	}
	/*
	 * *->返回扫描图片路径
	 */
	public static String getScanPicPath(){
		return getPicPath() + "/" + SCANPICPATH;
	}
	/*
	 * *->返回从url转成来的图片路径
	 */
	public static String getURLPicPath(){
		return getPicPath() + "/" + URLPICPATH;
	}
	/*
	 * *->关闭所有已经打开的activity
	 */
	public static void allFinish(){
		try {
			// Each non-null tracked activity is finished and the list is then replaced by an empty
			// one, so a later call does not finish them again.
			if (Globals.MAPACTIVTYLIST.size() != 0) {
				for (Activity ac : Globals.MAPACTIVTYLIST) {
					if (ac != null) {
						ac.finish();
					}
				}
				Globals.MAPACTIVTYLIST = new ArrayList<Activity>();				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/*
	 * *->退出事件
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event, final Activity context) {	
		// Only the back key is consumed: it shows the exit dialog and returns true so the activity
		// does not act on it, while other keys return false. Cancel only closes the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(context)
					.setTitle("")
					.setMessage("确定要退出蜂子二维码客户端吗?")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							})
					.setPositiveButton("退出",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Exit finishes every tracked activity, then kills this app's
									// own process, so no code after this point runs.
									dialog.dismiss();
									System.gc();									
									ActivityUtil.allFinish();
									android.os.Process.killProcess(android.os.Process.myPid());									
								}

							}).show();// 按下返回键时显示退出确认对话框
			return true;
		}
		return false;
	}
}
