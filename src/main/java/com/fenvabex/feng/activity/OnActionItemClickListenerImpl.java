/*
 * Handles taps on QuickAction popup items by dispatching on actionId 1 to 10. Depending on the id,
 * it starts system intents (web search, call, SMS, email, view URL), opens a map screen, saves a
 * favorite record, or opens "my code" screens. Item text is read as "label:value", and mycode_url
 * is refreshed from the QuickAction on every tap. Action 6 shows a ProgressDialog that handler
 * closes. Any exception inside the outer try shows "操作失败" and asks handler to close the dialog if
 * one exists.
 */
package com.fenvabex.feng.activity;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenvabex.feng.activity.model.CollectRecord;
import com.fenvabex.feng.activity.service.BusinessService;
import com.fenvabex.feng.activity.service.CollectRecordService;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.syleria.util.ImgUtil;

/**
 * <pre>类别：接口实现</pre>
 * <pre>摘要：监听弹出菜单点击事件</pre>
 */
public class OnActionItemClickListenerImpl implements
		QuickAction.OnActionItemClickListener {
	
	/**分割构造点击相关行数据*/
	public String onclickItemContent;
	
	/**构造方法传入上下文以便后续使用*/	
	public Context context;
	
	/**收藏*/
	public CollectRecord collectRecord;
	/**收藏记录服务*/
	public CollectRecordService collectRecordService;
	
	// 定义一个加载提示框
	public ProgressDialog myDialog = null;
	/**异步mask通信，关闭对话框*/
	private Handler handler = new Handler(){
		// This only runs after myDialog is set: action 6 assigns it before sending, and the catch
		// checks it for null first.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			myDialog.dismiss();
    	}
	};
	/**存放我的二维码、我的活动数据*/
	private String mycode_url;
	
	public OnActionItemClickListenerImpl(Context con) {
		this.context = con;
	}

	@Override
	public void onItemClick(QuickAction quickAction, int pos, int actionId) {
		//用来保存分割后的内容
		onclickItemContent = quickAction.getOnclickItemContent().split(":")[1];
		//用来保存我的二维码、我的活动的数据
		mycode_url = quickAction.getMycode_url();
		// The outer catch turns any exception from the branches below into a "操作失败" toast.
		try {
			if (actionId == 1) {															//网络搜索
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_WEB_SEARCH);
				// The query is everything after the first colon, so colons inside the value are
				// kept.
				intent.putExtra(SearchManager.QUERY, quickAction.getOnclickItemContent().substring(quickAction.getOnclickItemContent().indexOf(":") + 1, quickAction.getOnclickItemContent().length()));
				context.startActivity(intent);
			}else if (actionId == 2) {													//点击号码拨打电话
				// 打电话
				Intent intent = new Intent();
				// ACTION_CALL places the call directly rather than opening the dialer.
				intent.setAction(Intent.ACTION_CALL);
				intent.setData(Uri.parse("tel:" + onclickItemContent));
				context.startActivity(intent);
			}else if (actionId == 3) {// 发送短信
				String smsType = quickAction.getOnclickItemType();//smsContent/smsTo,判断短信类型
				if(smsType!=null && smsType.trim().length()>0){
					if("smsContent".equals(smsType)){//短信内容类型的处理方式
						//为事件参数提供值
						Uri uri = Uri.parse("smsto:" + (quickAction.getOnclickItemSmsTo()!=null&&quickAction.getOnclickItemSmsTo().trim().length()>0?quickAction.getOnclickItemSmsTo():""));
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						String smsContent = quickAction.getOnclickItemContent();
						if(smsContent!=null && smsContent.startsWith("短信内容")){//对 “短信内容：”  之后的短信正文做出提取
							// The +5 skips the four-character label plus the ASCII colon, so
							// "短信内容:你好" yields "你好".
							smsContent = smsContent.substring(smsContent.indexOf("短信内容:")+5, smsContent.length());
						}else if(smsContent!=null && smsContent.startsWith("文本内容")){//对 “文本内容：”  之后的短信正文做出提取
							smsContent = smsContent.substring(smsContent.indexOf("文本内容:")+5, smsContent.length());
						}
						
						it.putExtra("sms_body",smsContent);//为传递参数赋值
						context.startActivity(it);
					}else{//短信联系人类型
						//为事件参数提供值
						Uri uri = Uri.parse("smsto:" + onclickItemContent);
						Intent it = new Intent(Intent.ACTION_SENDTO, uri);
						it.putExtra("sms_body",quickAction.getOnclickItemSmsContent());//为传递参数赋值
						context.startActivity(it);
					}
				}
			} else if (actionId == 4) { 													// 发送邮件
				String emailType = quickAction.getOnclickItemEmailType();//emailContent/emailTo/emailBus,判断邮件类型
				if(emailType!=null && emailType.trim().length() > 0){
					// endsWith is called on the literal, so this matches when emailType equals
					// "emailContent" or is any ending of it, such as "Content". The same holds for
					// the two branches below.
					if ("emailContent".endsWith(emailType)) {//文本内容类型
						Uri uri = Uri.parse("mailto:");
						Intent email = new Intent(Intent.ACTION_SENDTO, uri);
						String emailSubject = "你的好朋友通过邮件跟你分享了个好玩的东西";
						email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
						email.putExtra(Intent.EXTRA_TEXT, quickAction
								.getOnclickItemContent());
						context.startActivity(Intent.createChooser(email, "选择邮件工具"));
					}else if("emailTo".endsWith(emailType)){//邮件联系人类型
						Uri uri = Uri.parse("mailto:" + onclickItemContent);// selectitem-->分割后
						Intent email = new Intent(Intent.ACTION_SENDTO, uri);
						String emailSubject = "你的好朋友通过邮件跟你分享了个好玩的东西";
						email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
						email.putExtra(Intent.EXTRA_TEXT, "");
						context.startActivity(Intent.createChooser(email, "选择邮件工具"));
					}else if("emailBus".endsWith(emailType)){//邮件业务类型，含收件人、主题、正文
						Uri uri = Uri.parse("mailto:" + quickAction.getOnclickItemEmailTo());
						Intent email = new Intent(Intent.ACTION_SENDTO, uri);
						email.putExtra(Intent.EXTRA_SUBJECT, quickAction.getOnclickItemEmailSubject());
						email.putExtra(Intent.EXTRA_TEXT, quickAction.getOnclickItemEmailText());
						context.startActivity(Intent.createChooser(email, "选择邮件工具"));
					}
				}
			} else if (actionId == 5) { 														// 打开网址
				String url = quickAction.getOnclickItemContent().substring(quickAction.getOnclickItemContent().indexOf(":") + 1, quickAction.getOnclickItemContent().length());
				Intent it = new Intent();
				if (!URLUtil.isNetworkUrl(url)) {// 不符合网址协议的话，则加协议
					url = "http://"+url;
				}
				//单独处理HTTP://这种形式
				if(url.startsWith("HTTP://")){
					url = url.replaceFirst("HTTP://", "http://");
				}
				it.setAction(Intent.ACTION_VIEW);
				it.setData(Uri.parse(url));
				context.startActivity(it);
			} else if (actionId == 6) { //跳转到一个界面
				// The last two arguments make the dialog indeterminate and cancelable.
				myDialog = ProgressDialog.show(context, "",
					"正在搜索...",
					true, true);
				Intent it=new Intent();
				it.putExtra("addressData", onclickItemContent);
				//判断此地址是地址类型还是经纬度类型		
				String type = quickAction.getOnclickItemType();
				// If the type is neither "coordinate" nor "address", the intent has no target and
				// startActivity throws. The catch then shows the error toast and closes the
				// dialog.
				if (type!=null && type.trim().length()>0){
					if ("coordinate".equals(type)){
						it.setClass(context, LocationByGeoPoint.class);
					}else if ("address".equals(type)){
						it.setClass(context, LocationByAddress.class);
					}
				}
				context.startActivity(it);
				// The dismiss is queued right after startActivity, so the dialog closes when the
				// main looper handles the message.
				handler.sendEmptyMessage(0);
			}else if (actionId == 7) { //收藏
				
				
				// Favorites default to type "web" when no type is given, and are stored with
				// delFlag 0. A failed insert or doData is caught here and shows "收藏失败" instead of
				// the outer error.
				collectRecordService = new CollectRecordService(context);
			
				collectRecord = new CollectRecord();
				collectRecord.setType(quickAction.getOnclickItemCollectType()!=null&&quickAction.getOnclickItemCollectType().length()>0?quickAction.getOnclickItemCollectType():"web");
				collectRecord.setUrl(quickAction.getOnclickItemCollectUrl());
				collectRecord.setCreatTime(ActivityUtil.getDate());
				collectRecord.setDelFlag(0);
				try {
					collectRecordService.insert(collectRecord);
					collectRecordService.doData();
					Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "收藏失败", Toast.LENGTH_SHORT).show();
				}	
				
			}else if(actionId == 8){//我的码--->点击查看详情
				
				lookItemDetail(mycode_url);
			}else if(actionId == 9){//我的码--->点击重置
				
				resetItem(mycode_url);
			}else if(actionId == 10){//我的码--->点击回复
				
				toMyCodeReplayList(mycode_url);
			}

		} catch (Exception e) {
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
			// myDialog stays set after any earlier action 6, so this also sends a dismiss for that
			// older dialog.
			if(myDialog!=null){
				handler.sendEmptyMessage(0);
			}
		}
	}
	
	/**
	 * 点击查看详情，弹出对话框内容处理
	 * @param dynamicCommentId
	 */
	private void lookItemDetail(String dynamicCommentId){
		// Writes a 2D code image of the given string to the scan picture folder. doBusiness then
		// runs with page 2 (dialog), and a failure shows "操作失败".
		BusinessService bs = new BusinessService(context);
		// The same path is used to write the 2D code image and is then handed to BusinessService.
		String fileName = ActivityUtil.getPicFileName();
		ImgUtil.write2D(ActivityUtil.getScanPicPath()+"/"+fileName, dynamicCommentId);
		bs.setFilePath(ActivityUtil.getScanPicPath()+"/"+fileName);
		bs.setForwardPage(2);//1:activity  2:dialog
		try {
			bs.doBusiness(dynamicCommentId);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "操作失败", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 点击重置，重置
	 * @param resetInfo
	 */
	private void resetItem(String resetInfo){
		// Takes the text between the first and second '='; for "a?id=5" the id is "5".
		String[] ua = resetInfo.split("=");
		Globals.KMAID = ua[1];
		Globals.ISKMFZFORWARD = 2;
		// TabActivityManager's static view index and activity class are set before it is started.
		TabActivityManager.setCurrentView(1);
		TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
		Intent intent = new Intent();
		intent.setClass(context, TabActivityManager.class);
		context.startActivity(intent);
	}
	
	/**
	* @Title: toMyCodeReplayList
	* @Description: 点击回复，生成回复列表
	* @param dynamicCommentId 带有id参数的地址
	* @return void
	*/
	public void toMyCodeReplayList(String dynamicCommentId){
		
		// Same rule as resetItem: the id is the part after the first '='. Tab view 2 with
		// MyCodeReplayActivity is selected before starting TabActivityManager.
		Globals.FENG_DYNAMICCOMMENT_ID_URL = dynamicCommentId.split("=")[1];
		Intent intent=new Intent();
		TabActivityManager.setCurrentView(2);
		TabActivityManager.setCurrentActivity(MyCodeReplayActivity.class);
		intent.setClass(context, TabActivityManager.class);
		context.startActivity(intent);
	}

	
}
