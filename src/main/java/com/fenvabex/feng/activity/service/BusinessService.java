/*
 * Turns the text of one scanned code into a screen to open and, for scans from the scan page, into
 * a stored and reported history entry. doBusiness first resolves one URL family to a ShunFengCar
 * id, either by rewriting the URL or by fetching JSON. Otherwise ImgUtil parses the text into a
 * BaseBean, and the code branches on its type code, filling scanHistory content and busType and
 * starting the matching activity with filePath and forwardPage as extras. Some branches publish
 * values through Globals and TabActivityManager instead. After dispatch the entry is saved through
 * ScanHistoryService, listed pictures are deleted, and getScanInfo, built from the busType,
 * scanType and noteP left by the last call, is sent when the network is up.
 */
package com.fenvabex.feng.activity.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.fenvabex.feng.activity.AppUrlActivity;
import com.fenvabex.feng.activity.BookMarkActivity;
import com.fenvabex.feng.activity.CardActivity;
import com.fenvabex.feng.activity.CreatKmaQRActivity;
import com.fenvabex.feng.activity.EbuyCommodityDetailActivity;
import com.fenvabex.feng.activity.EbuyShopCommodityListActivity;
import com.fenvabex.feng.activity.EmailBusActivity;
import com.fenvabex.feng.activity.EncTextActivity;
import com.fenvabex.feng.activity.EshopMainActivity;
import com.fenvabex.feng.activity.EshopinfoActivity;
import com.fenvabex.feng.activity.GMapActivity;
import com.fenvabex.feng.activity.LuckDrawDaDanActivity;
import com.fenvabex.feng.activity.LuckDrawDaDiShuActivity;
import com.fenvabex.feng.activity.LuckDrawKaiXiangZiActivity;
import com.fenvabex.feng.activity.LuckDrawLunPanActivity;
import com.fenvabex.feng.activity.LuckyEventSucActivity;
import com.fenvabex.feng.activity.MyZoneActivity;
import com.fenvabex.feng.activity.PhoneActivity;
import com.fenvabex.feng.activity.ScanRegisterActivity;
import com.fenvabex.feng.activity.ScheduleActivity;
import com.fenvabex.feng.activity.ShortmessageActivity;
import com.fenvabex.feng.activity.ShunFengCarActivity;
import com.fenvabex.feng.activity.TabActivityManager;
import com.fenvabex.feng.activity.TextActivity;
import com.fenvabex.feng.activity.UrlActivity;
import com.fenvabex.feng.activity.WeiboActivity;
import com.fenvabex.feng.activity.WifiTextActivity;
import com.fenvabex.feng.activity.luckyevent.action.LuckyEventAction;
import com.fenvabex.feng.activity.model.LuckyEvent;
import com.fenvabex.feng.activity.model.ScanHistory;
import com.fenvabex.feng.activity.util.ActivityUtil;
import com.fenvabex.feng.activity.util.Globals;
import com.fenvabex.feng.activity.util.HttpUtil;
import com.fenvabex.feng.activity.util.NetUtil;
import com.fenvabex.feng.activity.util.PhotoUtil;
import com.fenvabex.feng.activity.util.SharedPreferencesUtil;
import com.fenvabex.feng.json.JSONObject;
import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.bean.AppUrl;
import com.fennetia.core.qrcode.bean.BookMark;
import com.fennetia.core.qrcode.bean.Card;
import com.fennetia.core.qrcode.bean.Email;
import com.fennetia.core.qrcode.bean.EncText;
import com.fennetia.core.qrcode.bean.GMap;
import com.fennetia.core.qrcode.bean.KMA;
import com.fennetia.core.qrcode.bean.Phone;
import com.fennetia.core.qrcode.bean.RichMedia;
import com.fennetia.core.qrcode.bean.Schedule;
import com.fennetia.core.qrcode.bean.ShortMessage;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.qrcode.bean.Url;
import com.fennetia.core.qrcode.bean.Weibo;
import com.fennetia.core.qrcode.bean.WiFiText;
import com.fennetia.core.util.PseudoBase64;
import com.melrifen.activity.DynamiActivity;
import com.melrifen.activity.LoginActivity;
import com.melrifen.exception.MelrifenException;
import com.syleria.service.NotePLogService;
import com.syleria.util.ImgUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

/**
 * Fields carry per-scan settings and results across calls. Each doBusiness call overwrites input,
 * noteP and the shared history entry, but busType keeps its previous value when a branch does not
 * set it.
 */
public class BusinessService {
	// 业务参数声明
	public Context context;				// 当前上下文
	/**
	 * Assigned only by the branches that use this field; other branches start local Intents, so
	 * after a call it may hold an intent from an earlier scan.
	 */
	public Intent intent;
	/**
	 * Type code written into the history entry after dispatch and sent as type= by
	 * getAppAttribute; branches set it to the bean's type, or 8 for the text fallbacks.
	 */
	public byte busType = 0;
	// 扫描类型(摄像头/相册)
	public int scanType = 0;
	// 补扫(file)
	public String filePath;
	// NoteP
	public String noteP = "";
	// 是否插入数据库
	public boolean isInsert = true;
	private ImgUtil imgUtil = new ImgUtil();
	/**
	 * 来自哪个页面的扫描(0-扫描页面,1-首页,2-动态)
	 */
	public int forwardPage = 0;
	/**
	 * Replaced after each insert by the list ScanHistoryService returns; the picture of every name
	 * in it is deleted.
	 */
	public List<String> fileNameList;	// 用于存储相同的filepath
	/**
	 * Supplies the location that getAppAttribute sends as loc=.
	 */
	public SharedPreferencesUtil sharedPreferencesUtil;	// 用户个人信息配置
	/**
	 * One entry reused across calls: file name, time and delete flag are set first, content by the
	 * chosen branch, and type last.
	 */
	public ScanHistory scanHistory;
	public String input;
	/**
	 * Preference file and key holding the stored user id; when it and Globals.USERID are both 0,
	 * login-gated branches open LoginActivity instead.
	 */
	private static final String KEYUSERID = "userId";					// sharedPreferences
	private static final String FENNETIA = "fenvabex";			// 配置文件
	
	
	/**
	 * 构造方法
	 * @param context
	 */
	public BusinessService(Context context) {
		// sharedPreferencesUtil is built from this context, so the context must be assigned first.
		this.context = context;
		this.fileNameList=new ArrayList<String>();
		this.scanHistory = new ScanHistory();
		this.sharedPreferencesUtil = new SharedPreferencesUtil(this.context);
	}
	
	/**
	 * 构造方法
	 * @param context
	 */
	public BusinessService(Context context, String filePath) {
		// Same as the one-argument constructor, but also sets the file path recorded with each
		// scan.
		this.context = context;
		this.filePath = filePath;
		this.fileNameList=new ArrayList<String>();
		this.scanHistory = new ScanHistory();
		this.sharedPreferencesUtil = new SharedPreferencesUtil(this.context);
	}
	
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
	public int getScanType() {
		return scanType;
	}

	public void setScanType(int scanType) {
		this.scanType = scanType;
	}
	
	public int getForwardPage() {
		return forwardPage;
	}

	public void setForwardPage(int forwardPage) {
		this.forwardPage = forwardPage;
	}

	/**
	 * 进行不同业务查询操作
	 * @param input
	 */
	public void doBusiness(String input) throws MelrifenException {
		// 二维码内容的私有协议解析操作
		this.input = input;
		Log.i("i",input);
		// Runs before the try, so an exception from getNoteP reaches the caller unwrapped.
		noteP = NotePLogService.getNoteP(input);
		try {
			// The entry gets file name, time and a delete flag of 0 before any branch runs; the
			// branches only add content.
			scanHistory.setFileName(filePath);
			scanHistory.setCreatTime(ActivityUtil.getDate());
			scanHistory.setDelFlag(0);
			
			/*
			 * 顺风车二维码的处理
			 */
			String carid = null;
			String tempShunFengCarUrl = null;
			// Inputs with the ShunFengCar URL prefix get their id resolved here, before normal
			// parsing.
			if(input != null && !"".equals(input) && 
					input.startsWith("http://m.qrapp.example/mb/kma/getContent.action")){
				// An input ending in this fixed id query is rewritten without a network call:
				// ua[1] is the text after the first '=', the rebuilt URL is parsed below in place
				// of the input, and carid stays null.
				if(input.endsWith("?id=10150001")){
					String[] ua = input.split("=");
					tempShunFengCarUrl = "http://qrapp.example/show.cgi?id="+ua[1];
				}else{
					// Any other URL with the prefix is posted to; the JSON reply must have status
					// 0, and its data.id becomes carid.
					HttpClient hc = new HttpClient(input, 30);
					HttpResult hRet = hc.post(null, null);
					System.out.println("http-status=[" + hRet.getStatus() + "], body=[" + hRet.getBody() + "], message=" + hRet.getError());
					if (hRet == null || hRet.equals("") || "".equals(hRet.getBody())) {
						throw new MelrifenException("网络连接异常，请重试！");
					}else{
						JSONObject json = new JSONObject(hRet.getBody());
						if(json.getInt("status") != 0) throw new MelrifenException("读取顺风车码失败！");
						carid = json.getJSONObject("data").getString("id");
					}
				}
			}
			
			// A resolved car id is published in Globals.KMAID with the file path in
			// Globals.SHUNFENGCHE_FILEPATH, and TabActivityManager opens on view 0 with
			// ShunFengCarActivity. Recording sits in the else part, so these scans are never
			// stored or reported.
			if(carid != null && !"".equals(carid)){
				Globals.KMAID = carid;
				TabActivityManager.setCurrentView(0);
				TabActivityManager.setCurrentActivity(ShunFengCarActivity.class);
                Intent intent = new Intent();
                Globals.SHUNFENGCHE_FILEPATH=filePath;
                intent.setClass(context, TabActivityManager.class);
                context.startActivity(intent);
			}else{
				Object obj;
				
				if(tempShunFengCarUrl != null && !"".equals(tempShunFengCarUrl)){
					// Only one text is parsed: the rebuilt URL when one was made, otherwise the
					// raw input.
					obj = imgUtil.StringToBaseBean(tempShunFengCarUrl,30);
				}else{
					obj = imgUtil.StringToBaseBean(input,30);
				}
				BaseBean bean = (BaseBean) obj;
				// A null bean falls to the plain-text handling at the end of this if.
				if (bean != null) {
					// Type -128 still shows the raw input as text, then throws, which skips the
					// type assignment, the insert and the report below.
					if (bean.type() == -128) {
						busType = 8;
						Text text = new Text();
						text.setContent(input);
						String content = "";
						if (text.getContent() != null
								&& text.getContent().length() > 0) {
							content = text.getContent();
						}
						scanHistory.setContent(content);
						intent = new Intent(context, TextActivity.class);
						intent.putExtra("text", text);
						intent.putExtra("filePath", filePath);
						intent.putExtra("forwardPage", forwardPage);
						context.startActivity(intent);
						throw new MelrifenException("服务器获取数据失败");
					} else {

						// Each typed branch follows one pattern: cast the bean to its class, join
						// its non-empty fields with spaces as history content, set busType to the
						// type, and start the matching activity with the bean, filePath and
						// forwardPage.
						if (bean.type() == 5) {
							busType = 5;
							Card card = (Card) bean;
							// Null or empty fields become empty strings, but the separators stay:
							// a name "A", no phone and an email "e" give "A  e" with two spaces.
							String company = "";
							if (card.getName() != null
									&& card.getName().length() > 0) {
								company = card.getName();
							}
							String cellphone = "";
							if (card.getCellphone() != null
									&& card.getCellphone().length() > 0) {
								cellphone = card.getCellphone();
							}
							String email = "";
							if (card.getEmail() != null
									&& card.getEmail().length() > 0) {
								email = card.getEmail();
							}
							scanHistory.setContent(company + " " + cellphone
									+ " " + email);
							intent = new Intent(context, CardActivity.class);
							intent.putExtra("card", card);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 6) {
							busType = 6;
							Phone phone = (Phone) bean;
							String cellphone = "";
							if (phone.getTelephone() != null
									&& phone.getTelephone().length() > 0) {
								cellphone = phone.getTelephone();
							}
							scanHistory.setContent(cellphone);
							intent = new Intent(context, PhoneActivity.class);
							intent.putExtra("phone", phone);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 10) {
							busType = 10;
							ShortMessage shortmessage = (ShortMessage) bean;
							String content = "";
							String phone = "";
							if (shortmessage.getPhone() != null
									&& shortmessage.getPhone().length() > 0) {
								phone = shortmessage.getPhone();
							}
							if (shortmessage.getContent() != null
									&& shortmessage.getContent().length() > 0) {
								content = shortmessage.getContent();
							}
							scanHistory.setContent(phone + " " + content);
							intent = new Intent(context,
									ShortmessageActivity.class);
							intent.putExtra("shortmessage", shortmessage);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 7) {
							busType = 7;
							Email email = (Email) bean;
							String mail = "";
							String title = "";
							String content = "";
							if (email.getMail() != null
									&& email.getMail().length() > 0) {
								mail = email.getMail();
							}
							if (email.getTitle() != null
									&& email.getTitle().length() > 0) {
								title = email.getTitle();
							}
							if (email.getContent() != null
									&& email.getContent().length() > 0) {
								content = email.getContent();
							}
							scanHistory.setContent(mail + " " + title + " "
									+ content);
							intent = new Intent(context, EmailBusActivity.class);
							intent.putExtra("email", email);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 13) {
							busType = 13;
							Schedule schedule = (Schedule) bean;
							String startTime = "";
							String subject = "";
							String content = "";
							if (schedule.getDate() != null
									&& schedule.getDate().length() > 0) {
								startTime = schedule.getDate();
							}
							if (schedule.getTitle() != null
									&& schedule.getTitle().length() > 0) {
								subject = schedule.getTitle();
							}
							if (schedule.getContent() != null
									&& schedule.getContent().length() > 0) {
								content = schedule.getContent();
							}
							scanHistory.setContent(startTime + " " + subject
									+ " " + content);
							intent = new Intent(context, ScheduleActivity.class);
							intent.putExtra("schedule", schedule);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 9) {
							busType = 9;
							EncText encText = (EncText) bean;
							// The raw input, not a field of the bean, is stored as content.
							scanHistory.setContent(input);
							intent = new Intent(context, EncTextActivity.class);
							intent.putExtra("encText", encText);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else if (bean.type() == 11) {
							busType = 11;
							WiFiText wifiText = (WiFiText) bean;
							String name = "";
							if (wifiText.getName() != null
									&& wifiText.getName().length() > 0) {
								name = wifiText.getName();
							}
							scanHistory.setContent(name);
							intent = new Intent(context, WifiTextActivity.class);
							intent.putExtra("wifiText", wifiText);
							intent.putExtra("filePath", filePath);
							intent.putExtra("forwardPage", forwardPage);
							context.startActivity(intent);
						} else {
							if (bean.type() == 2) {
								busType = 2;
								BookMark bookMark = (BookMark) bean;
								String title = "";
								String url = "";
								if (bookMark.getTitle() != null
										&& bookMark.getTitle().length() > 0) {
									title = bookMark.getTitle();
								}
								if (bookMark.getUrl() != null
										&& bookMark.getUrl().length() > 0) {
									url = bookMark.getUrl();
								}
								scanHistory.setContent(title + " " + url);
								intent = new Intent(context,
										BookMarkActivity.class);
								intent.putExtra("bookMark", bookMark);
								intent.putExtra("filePath", filePath);
								intent.putExtra("forwardPage", forwardPage);
								context.startActivity(intent);
							} else {
								if (bean.type() == 1) {
									busType = 1;
									Url url = (Url) bean;
									// 拆分url里面的参数，把参数转换成需要的内容
									String tempString = url.getContent();
									// A personal-zone link records the raw input and opens
									// MyZoneActivity after storing the number after the first '='
									// in Globals.PRESONALZONE_ID; for "...?id=42" that is 42.
									if (input
											.indexOf("http://qrapp.example/apps/getUserInfo.action") != -1){// 如果进入个人空间才做下面的动作
										url = new Url();
										url.setContent(input);
										String content = input;
										scanHistory.setContent(content);
										Log.e("a", "----进入个人空间业务----");
										boolean openZone = true;
										if (!"".equals(input)
												&& input != null) {
											String[] ss = input
													.split("=");
											// A value after the first "=" that isn't an int opens
											// UrlActivity, and MyZoneActivity is then not
											// started.
											try {
												Globals.PRESONALZONE_ID = Integer
														.parseInt(ss[1]);
											} catch (Exception e1) {
												Intent in = new Intent(
														this.context,
														UrlActivity.class);
												in.putExtra("url", url);
												in.putExtra("filePath",
														filePath);
												in.putExtra("forwardPage",
														forwardPage);
												this.context.startActivity(in);
												openZone = false;
											}
										}
										if (openZone) {
										// MyZoneActivity gets only forwardPage and filePath as
										// extras; the zone id travels through Globals.
										Intent intent = new Intent();
										intent.putExtra("forwardPage", forwardPage);
									    intent.putExtra("filePath", filePath);
										intent.setClass(this.context,
												MyZoneActivity.class);
										this.context.startActivity(intent);
										}
									}  else if (input
											.indexOf("http://m.qrapp.example/mb/register/MEMREG.action") != -1){
											if (!"".equals(input)
													&& input != null) {
												String[] ss = input.split("=");
												String info=ss[1];
												try {
													Intent intent_register = new Intent();
													intent_register.setClass(this.context, ScanRegisterActivity.class);
													intent_register.putExtra("info", info);
													this.context.startActivity(intent_register);
												} catch (Exception e) {
													Intent in = new Intent(
															this.context,
															UrlActivity.class);
													in.putExtra("url", url);
													in.putExtra("filePath",
															filePath);
													in.putExtra("forwardPage",
															forwardPage);
													this.context
														.startActivity(in);
												}
									           }
									} 
									else if (input
											.indexOf("http://app.qrapp.example/n_mall/path/lucky") != -1){// 如果是抽奖业务
										// A lucky-draw link: the raw input becomes both the Url
										// shown on fallback and the history content.
										url = new Url();
										url.setContent(input);
										String content = input;
										scanHistory.setContent(content);
										Log.e("a", "----进入抽奖活动业务----");
										if (!"".equals(input)
												&& input != null) {
											String[] ss = input
													.split("=");
											try {
												// The text after the first '=' is looked up through
												// LuckyEventAction. An empty or null map, a blank
												// status, or any exception here opens UrlActivity
												// with the input.
												Map<String,String> luckyMap=LuckyEventAction.getLuckyEvent("http://app.qrapp.example/n_mall/path/lucky", ss[1]);
												if(luckyMap!=null && !luckyMap.isEmpty()){
													 String status=luckyMap.get("status");
													 if(status!=null && status.trim().length()>0){
													   // Status "0" is decided by result: "0" re-runs
													   // doBusiness on the returned info, "2" reports that
													   // the prizes are gone and re-runs it on that
													   // message, and "1" opens LuckyEventSucActivity.
													   if("0".equals(status)){
														   String result=luckyMap.get("result");
														   if("0".equals(result)){
															  // This is a re-entrant call on the same object. It
															  // overwrites input, noteP, busType and scanHistory
															  // content, and may insert and report on its own.
															  // When it returns, this outer call returns without
															  // recording or reporting again.
															  doBusiness(luckyMap.get("info"));
															  return;
														   }else if("2".equals(result)){// 奖品已经发放完
															  Toast.makeText(this.context, "非常抱歉！该随机抽奖活动的奖品已经发放完毕！", Toast.LENGTH_LONG).show();
															  // The message text is itself dispatched as a new
															  // scan, so the nested call does the recording and
															  // the return prevents a second one.
															  doBusiness("非常抱歉！该随机抽奖活动的奖品已经发放完毕！");
															  return;
														   }else if("1".equals(result)){
															  Intent in = new Intent(this.context,LuckyEventSucActivity.class);
															  in.putExtra("luckyeventinfo", luckyMap.get("info"));
															  
															  // The LuckyEvent takes the map's activityname,
															  // validity dates, info, shopid and starttime, with
															  // fixed values for the other arguments. This branch
															  // does not return, so the outer call goes on to
															  // record the scan.
															  LuckyEvent luckyevent=new LuckyEvent(luckyMap.get("activityname"), 0, 1, luckyMap.get("effectivebegin"), luckyMap.get("effectiveend"), luckyMap.get("info"), luckyMap.get("shopid"), luckyMap.get("starttime"), "1");
															  in.putExtra("LuckyEvent", luckyevent);
															  in.putExtra("filePath",filePath);
														      in.putExtra("forwardPage",forwardPage);
														      this.context.startActivity(in);
														   }
													   }else if("1".endsWith(status)){
															// Opens UrlActivity with the input and shows the
															// map's msg as a short toast.
															Intent in = new Intent(this.context,UrlActivity.class);
															in.putExtra("url", url);
															in.putExtra("filePath",filePath);
														    in.putExtra("forwardPage",forwardPage);
														    Toast.makeText(this.context, luckyMap.get("msg"), Toast.LENGTH_SHORT).show();
														    this.context.startActivity(in);
													   }
													  }else{
														   	Intent in = new Intent(this.context,UrlActivity.class);
															in.putExtra("url", url);
															in.putExtra("filePath",filePath);
														    in.putExtra("forwardPage",forwardPage);
														    this.context.startActivity(in);
													   }
													}else{
													 	Intent in = new Intent(this.context,UrlActivity.class);
													 	in.putExtra("url", url);
													 	in.putExtra("filePath",filePath);
													 	in.putExtra("forwardPage",forwardPage);
													 	this.context.startActivity(in);
												 }
											} catch (Exception e1) {
												Intent in = new Intent(this.context,UrlActivity.class);
												in.putExtra("url", url);
												in.putExtra("filePath",filePath);
											    in.putExtra("forwardPage",forwardPage);
											    this.context.startActivity(in);
											}
										}
									}else if (tempString!=null &&tempString.indexOf("eshop") != -1) {
										String[] c = tempString.split(",");
										if (c[1] != null && c[1].equals("shangpin")) {
											Intent in = new Intent(context,
													EshopinfoActivity.class);
											in.putExtra("productId",
													(c[2] == null ? "" : c[2]));
											context.startActivity(in);
										} else {
											Intent in = new Intent(context,
													EshopMainActivity.class);
											in.putExtra("brandid",
													(c[2] == null ? "" : c[2]));
											context.startActivity(in);
										}
									} else if (tempString!=null &&tempString.indexOf("ebuy") != -1) {
										// "ebuy" text uses the same layout; the commodity id is
										// c[2] whole, since a substring from 0 to its length keeps
										// every character.
										String[] c = tempString.split(",");
										if (c[1] != null && c[1].equals("shangpin")) {
											Intent in = new Intent(context,
													EbuyCommodityDetailActivity.class);

											String s = c[2].substring(0,
													c[2].length());
											in.putExtra("commodityId",
													(c[2] == null ? "" : s));
											context.startActivity(in);
										} else {
											Intent intent = new Intent();
											intent.setClass(context,
													EbuyShopCommodityListActivity.class);
											intent.putExtra("way", "0");
											intent.putExtra("rt", "0");
											// The shop list gets shopName from c[1] and typeId
											// from c[2]. The Text branch does the same.
											intent.putExtra("shopName",
													(c[1] == null ? "" : c[1]));
											intent.putExtra("typeId",
													(c[2] == null ? "" : c[2]));
											context.startActivity(intent);
										}
									} 
									else {
										// Other URLs record their parsed content and, unless they
										// contain "sendcontent", open UrlActivity.
										String content = "";
										if (url.getContent() != null
												&& url.getContent().length() > 0) {
											content = url.getContent();
										}
										scanHistory.setContent(content);
										String urlc = url.getContent();
										Intent in ;
										// A "sendcontent" URL needs a logged-in user, found either
										// in Globals.USERID or in the stored preference; otherwise
										// LoginActivity opens and no draw starts.
										if(urlc.indexOf("sendcontent")!=-1){
											SharedPreferences mySharedPreference = this.context.getSharedPreferences(FENNETIA,Context.MODE_APPEND);
											int userId= mySharedPreference.getInt(KEYUSERID, 0);
											String[] contents = urlc.split("=");
											String  temp = contents[contents.length-1];
											if(Globals.USERID==0 && userId==0){
												Intent intent = new Intent(this.context,LoginActivity.class);
												this.context.startActivity(intent);
											}else if(temp!=null){
												// The part after the last '=' holds "game,id": for
												// "...=2,77", sends[0] is "2" and sends[1] is "77".
												// The id is stored in Globals.LUCKYDRAWRE_LUCKYID
												// before the game is chosen, and a first field
												// outside 1 to 4 starts no screen.
												String[] sends = temp.split(",");
												Globals.LUCKYDRAWRE_LUCKYID=sends[1];
												// 转盘抽奖
												if("1".equals(sends[0])){
									                in = new Intent(this.context,LuckDrawLunPanActivity.class);
													this.context.startActivity(in);
												}
												// 打地鼠抽奖
												if("2".equals(sends[0])){
									                in = new Intent(this.context,LuckDrawDaDiShuActivity.class);
													this.context.startActivity(in);
												}
												// 开箱子抽奖
												if("3".equals(sends[0])){
									                in = new Intent(this.context,LuckDrawKaiXiangZiActivity.class);
													this.context.startActivity(in);
												}
												// 砸蛋抽奖
												if("4".equals(sends[0])){
									                in = new Intent(this.context,LuckDrawDaDanActivity.class);
													this.context.startActivity(in);
												}
											}
										}else{
											 in = new Intent(this.context,UrlActivity.class);
												in.putExtra("url", url);
												in.putExtra("filePath",filePath);
											    in.putExtra("forwardPage",forwardPage);
											    this.context.startActivity(in);
										}
									}
								} else {
									if (bean.type() == 14) {
										Log.e("a", "进入富媒体处理流程");
										busType = 14;
										RichMedia richMedia =  (RichMedia) bean;
										scanHistory.setContent(input);
										// The code id is published before the content check, so it
										// stays set even when empty content stops the scan with an
										// exception.
										Globals.FENG_DYNAMICCOMMENT_ID_URL = richMedia.getCodeId();

										String noteContent = richMedia.getContent();
										if(noteContent == null || "".equals(noteContent)) throw new MelrifenException("服务器请求数据异常");

										Intent intent = new Intent();
										// This screen gets forwardPage and filePath through
										// Globals rather than as extras.
										Globals.FORWARDPAGE = forwardPage;
										Globals.DYNAMIFILEPATH = filePath;
										// The tab view follows the page the scan came from: 1
										// gives view 3, 2 gives view 2, and any other value gives
										// view 0.
										if(forwardPage == 1) TabActivityManager.setCurrentView(3);
										else if(forwardPage == 2) TabActivityManager.setCurrentView(2);
										else TabActivityManager.setCurrentView(0);
										TabActivityManager.setCurrentActivity(DynamiActivity.class);
										intent.setClass(context, TabActivityManager.class);
										Bundle mBundle = new Bundle();
										mBundle.putSerializable(
												Globals.objectTrad, richMedia);
										intent.putExtras(mBundle);
										// The bean travels both in the intent bundle and in
										// Globals.DYNAMICMAP, under the same key.
										Globals.DYNAMICMAP.put(Globals.objectTrad,richMedia);
										context.startActivity(intent);

									} else {
										if (bean.type() == 4) {
											busType = 4;
											Weibo weibo = (Weibo) bean;
											String title = "";
											String url = "";
											if (weibo.getTitle() != null
													&& weibo.getTitle().length() > 0) {
												title = weibo.getTitle();
											}
											if (weibo.getUrl() != null
													&& weibo.getUrl().length() > 0) {
												url = weibo.getUrl();
											}
											scanHistory.setContent(title + " " + url);
											intent = new Intent(context,
													WeiboActivity.class);
											intent.putExtra("weibo", weibo);
											intent.putExtra("filePath", filePath);
											intent.putExtra("forwardPage", forwardPage);
											context.startActivity(intent);
										} else {
											if (bean.type() == 12) {
												busType = 12;
												GMap gMap = (GMap) bean;
												String content = "";
												if (gMap.getUrl() != null
														&& gMap.getUrl().length() > 0) {
													// History content is only the coordinate text that
													// getGeo cuts from the map URL, and it is empty when
													// the URL has no "ll=".
													content = getGeo(gMap.getUrl());
												}
												scanHistory.setContent(content);
												intent = new Intent(context,
														GMapActivity.class);
												intent.putExtra("gMap", gMap);
												intent.putExtra("filePath", filePath);
												intent.putExtra("forwardPage", forwardPage);
												context.startActivity(intent);
											} else {
												if (bean.type() == 3) {
													busType = 3;
													AppUrl appUrl = (AppUrl) bean;
													String title = "";
													String url = "";
													if (appUrl.getTitle() != null
															&& appUrl.getTitle().length() > 0) {
														title = appUrl.getTitle();
													}
													if (appUrl.getUrl() != null
															&& appUrl.getUrl().length() > 0) {
														url = appUrl.getUrl();
													}
													scanHistory.setContent(title + " "
															+ url);
													intent = new Intent(context,
															AppUrlActivity.class);
													intent.putExtra("appUrl", appUrl);
													intent.putExtra("filePath", filePath);
													intent.putExtra("forwardPage", forwardPage);
													context.startActivity(intent);
												} else {
													if (bean.type() == 0) {
														// Type 0 is login-gated like the "sendcontent"
														// links. This branch sets no busType, so the
														// recorded type is whatever value was left from
														// earlier.
														SharedPreferences mySharedPreference = this.context.getSharedPreferences(FENNETIA,Context.MODE_APPEND);
														int userId= mySharedPreference.getInt(KEYUSERID, 0);
														
														if(Globals.USERID==0 && userId==0){
															Intent intent = new Intent(this.context,LoginActivity.class);
															this.context.startActivity(intent);
														}else{
															KMA kma = (KMA) bean;
															// A non-empty code id is published in Globals.KMAID;
															// with an empty one, the earlier value stays.
															if(kma.getCodeId()!=null && !"".equals(kma.getCodeId())){
																String temp = kma.getCodeId();
																Globals.KMAID = kma.getCodeId();
															}
                                                            Log.e("a", "----进入空码赋值处理----");
															Intent intent = new Intent();
															Globals.FORWARDPAGE = forwardPage;
															Globals.ISKMFZFORWARD = 1;
															if(forwardPage == 1) TabActivityManager.setCurrentView(3);
															else TabActivityManager.setCurrentView(0);
															TabActivityManager.setCurrentActivity(CreatKmaQRActivity.class);
															TabActivityManager.setCurrentView(1);
										                    intent.setClass(context, TabActivityManager.class);
												            context.startActivity(intent);
														}
														
													} else {
														if (bean.type() == 1) {
															busType = 1;
															Url url = new Url();
															url.setContent(input);
															String content = "";
															if (url.getContent() != null
																	&& url.getContent()
																			.length() > 0) {
																content = url.getContent();
															}
															scanHistory.setContent(content);
															String urlc = url.getContent();
															Intent in = new Intent(context,
																	UrlActivity.class);
															in.putExtra("url", url);
															in.putExtra("filePath", filePath);
															in.putExtra("forwardPage", forwardPage);
															context.startActivity(in);
														} else {
															if(bean.type()==8){
																busType = 8;
																Text text = (Text) bean;
																String tstr = text.getContent();
																String content = "";
																if (text.getContent() != null
																		&& text.getContent().length() > 0) {
																	content = text.getContent();
																}
																scanHistory.setContent(content);
															
																// Text containing "eshop" or "ebuy" is split on
																// commas in the same way as the URL form above.
																if(tstr.indexOf("eshop")!=-1){
																	String[] c = tstr.split(",");
																	if (c[1] != null
																			&& c[1].equals("shangpin")) {
																		Intent in = new Intent(
																				context,
																				EshopinfoActivity.class);
																		in.putExtra(
																				"productId",
																				(c[2] == null ? ""
																						: c[2]));
																		context.startActivity(in);
																	} else {
																		Intent in = new Intent(
																				context,
																				EshopMainActivity.class);
																		in.putExtra(
																				"brandid",
																				(c[2] == null ? ""
																						: c[2]));
																		context.startActivity(in);
																	}
																	
																}else if(tstr.indexOf("ebuy")!=-1){
																	String[] c = tstr.split(",");
																	if (c[1] != null
																			&& c[1].equals("shangpin")) {
																		Intent in = new Intent(
																				context,
																				EbuyCommodityDetailActivity.class);
																		// Here the commodity id drops the last character of
																		// c[2], so "45;" gives "45".
																		in.putExtra(
																				"commodityId",
																				(c[2] == null ? ""
																						: c[2].substring(0,c[2].length()-1)));
																		context.startActivity(in);
																	} else {
																		Intent intent = new Intent();
																		intent.setClass(context, EbuyShopCommodityListActivity.class);
																		intent.putExtra("way", "0");
																		intent.putExtra("typeId", (c[2] == null ? "" : c[2]));
																		intent.putExtra("shopName", (c[1] == null ? "" : c[1]));
																		context.startActivity(intent);
																	}
																}else{
																	intent = new Intent(
																			context,
																			TextActivity.class);
																	intent.putExtra("text", text);
																	intent.putExtra("filePath",
																			filePath);
																	intent.putExtra(
																			"forwardPage",
																			forwardPage);
																	context.startActivity(intent);
																}

															}else{
																// Types not handled above are cast to Text and shown
																// as text; a bean of another class makes the cast
																// throw, and that exception ends in the outer catch.
																busType = 8;
																Text text = (Text) bean;
																String content = "";
																	if (text.getContent() != null
																			&& text.getContent()
																					.length() > 0) {
																		content = text.getContent();
																	}
																	scanHistory.setContent(content);
																	intent = new Intent(context, TextActivity.class);
																	intent.putExtra("text", text);
																	intent.putExtra("filePath",filePath);
																	intent.putExtra("forwardPage", forwardPage);
																	context.startActivity(intent);
															}	
														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				}else{
					// A null parse result is shown as text built from the raw input.
					busType = 8;
					Text text = new Text();
					text.setContent(input);
					String content = "";
					if (text.getContent() != null
							&& text.getContent().length() > 0) {
						content = text.getContent();
					}
					scanHistory.setContent(content);
					intent = new Intent(context, TextActivity.class);
					intent.putExtra("text", text);
					intent.putExtra("filePath", filePath);
					intent.putExtra("forwardPage", forwardPage);
					context.startActivity(intent);
				}
				// The type is set only after dispatch, because the branches are what choose
				// busType.
				scanHistory.setType(busType);
				
				// Only scans from the scan page with isInsert set are stored and reported. The
				// steps run in this order: insert, doData, delete the files named in the returned
				// list, then close.
				if(forwardPage ==0 && isInsert){
					// 存储
					ScanHistoryService scanHistoryService = new ScanHistoryService(context);
					scanHistoryService.insert(scanHistory);
					scanHistoryService.doData();
					fileNameList = scanHistoryService.getFileNameList();
					if(fileNameList!=null && fileNameList.size()>0){
						for(int i = 0;i<fileNameList.size();i++){
							ActivityUtil.deleteMorePic(fileNameList.get(i));
						}
					}
					scanHistoryService.close();
					
					// Reporting happens only when the network is up, and a failed send is printed
					// and ignored, so it never fails the scan.
					if(NetUtil.checkNet(context)){
						try {
							HttpUtil.sendScanInfo(getScanInfo());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			// Any Exception from the body is printed and replaced by a generic parse-failure
			// exception, so the original message is seen only in the log.
			e.printStackTrace();
			throw new MelrifenException("解析二维码失败");
		}
	}
	
	/**
	 * 获取扫描信息，内容为c=xxx&a=xxx，其中c为公共日志协议，a为应用属性
	 * @return
	 */
	public String getScanInfo() {
		// Builds "c=" plus noteP plus "&a=" plus the PseudoBase64-encoded attributes; with noteP
		// "N", the result starts "c=N&a=". It reads state left by the last doBusiness call, so it
		// belongs after dispatch.
		StringBuffer scanInfo = new StringBuffer();
		String appAttributeTemp = PseudoBase64.encode(getAppAttribute());
		scanInfo.append("c=");
		scanInfo.append(noteP);
		scanInfo.append("&");
		scanInfo.append("a=");
		scanInfo.append(appAttributeTemp);
		return scanInfo.toString();
	}
	
	/**
	 * 获取记录扫描的应用属性
	 * @return
	 */
	public String getAppAttribute() {
		// The IMEI comes first without a key, followed by type, stype and loc: IMEI "X", busType 6
		// and scanType 0 give "X&type=6&stype=0&loc=" followed by the stored geo point.
		PhotoUtil phoneutil = new PhotoUtil(context);
		StringBuffer appAttribute = new StringBuffer();
		// imei号
		appAttribute.append(phoneutil.getImei());
		// 业务类型
		appAttribute.append("&");
		appAttribute.append("type=");
		appAttribute.append(busType);
		// 输入类型
		appAttribute.append("&");
		appAttribute.append("stype=");
		appAttribute.append(scanType);
		// 发生的地点
		appAttribute.append("&");
		appAttribute.append("loc=");
		appAttribute.append(sharedPreferencesUtil.getGeoPoint());
		return appAttribute.toString();
	}
	
	/**
	 * 获取经纬度
	 */
	public String getGeo(String url) {
		String geo;
		// Returns an empty string when the URL has no "ll="; the search for the end starts just
		// past those three characters.
		int start = url.indexOf("ll=");
		if (start == -1) return "";
		int end = url.indexOf("&z", start + 3);
		if (end == -1) end = url.indexOf("&", start + 3);
		if (end == -1) end = url.length();
		// Takes the text between "ll=" and "&z", as GMapActivity shows it; with no "&z" after
		// "ll=", up to the next "&" or the end. For example, "...?ll=39.9,116.4&z=12" gives "39.9,116.4".
		geo = url.substring(start + 3, end);
		return geo;
	}

}
