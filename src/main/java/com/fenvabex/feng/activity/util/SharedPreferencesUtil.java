/*
 * Persists the app's settings in one preferences file: flags, a location string, the QR decode
 * area size, a Sina token pair, the user profile, calendar notification switches and times, and
 * per-date notified marks. The constructor runs init, which opens the file into
 * mySharedPreference. Every save and get goes through that handle, so init must run first. Each
 * get reads the file afresh and falls back to a fixed default for a missing key, and some getters
 * also copy the result into a public field. Key names come from StringUtil, except for the
 * per-date marks, whose key is the date string the caller passes.
 */
package com.fenvabex.feng.activity.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenvabex.feng.activity.model.UserInfo;

import weibo4android.http.AccessToken;

/**
 * Wraps the single preferences file named by StringUtil.FENNETIA. Each save opens an editor and
 * calls commit(), which writes synchronously, so the value is on disk when the method returns. The
 * boolean result of commit() is not checked.
 */
public class SharedPreferencesUtil {

	/**
	 * Kept so init can open the preferences file again.
	 */
	public Context context;
	/**
	 * Null until init runs; each get and save dereferences it.
	 */
	public SharedPreferences mySharedPreference;
	/**
	 * Replaced by a fresh editor on every save, so it only holds the last save's editor.
	 */
	public SharedPreferences.Editor editor;

	/**
	 * Overwritten by both getSendMobileInfoResult and getCreatSDDicResult, so it holds whichever
	 * of the two was read last.
	 */
	public boolean issendover_mobileinfo;
	public int channelVersion = 0;
	/**
	 * Set by getGeoPoint to the last value read; saveGeoPoint does not touch it.
	 */
	public String geoPoint = "";
	/**
	 * Set by getScanWidth; it stays 0 until that getter runs.
	 */
	public int scanWidth = 0;
	/**
	 * Set by getScanHeight and also by getIsedituserinfo, so it holds whichever was read last.
	 */
	public int scanHeight = 0;

	public SharedPreferencesUtil(Context context) {
		this.context = context;
		init();
	}

	public void init() {
		mySharedPreference = context.getSharedPreferences(StringUtil.FENNETIA,
				Context.MODE_APPEND);
	}

	/**
	 * 保存是否发送过手机信息
	 */
	public void savaSendMobileInfoResult(boolean saveResult) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.ISSENDOVER_MOBILEINFO, saveResult);
		editor.commit();
	}

	/**
	 * 获取是否发送过手机信息
	 */
	public boolean getSendMobileInfoResult() {
		// A device that never saved this reads false.
		issendover_mobileinfo = mySharedPreference.getBoolean(StringUtil.ISSENDOVER_MOBILEINFO,
				false);
		return issendover_mobileinfo;
	}

	/**
	 * 保存是否创建过sd卡存储目录
	 */
	public void savaCreatSDDicResult(boolean saveResult) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.ISCREATSDDIC, saveResult);
		editor.commit();
	}

	/**
	 * 获取是否创建过sd卡存储目录
	 */
	public boolean getCreatSDDicResult() {
		// Reads its own key but stores the result in issendover_mobileinfo, replacing any value
		// getSendMobileInfoResult left there.
		issendover_mobileinfo = mySharedPreference.getBoolean(StringUtil.ISCREATSDDIC, false);
		return issendover_mobileinfo;
	}

	/**
	 * 保存位置信息
	 */
	public void saveGeoPoint(String geoPoint) {
		editor = mySharedPreference.edit();
		editor.putString(StringUtil.GEOPOINT, geoPoint);
		editor.commit();
	}

	/**
	 * 获取位置信息
	 */
	public String getGeoPoint() {
		// A missing location returns the four-letter text "NULL", not a null reference, so callers
		// must test for that text.
		geoPoint = mySharedPreference.getString(StringUtil.GEOPOINT, "NULL");
		return geoPoint;
	}

	/**
	 * 保存二维码解码区域宽度
	 */
	public void saveScanWidth(int width) {
		editor = mySharedPreference.edit();
		editor.putInt(StringUtil.SCANWIDTH, width);
		editor.commit();
	}

	/**
	 * 获取二维码解码区域宽度
	 */
	public int getScanWidth() {
		// Without a saved width the decode area defaults to 480.
		scanWidth = mySharedPreference.getInt(StringUtil.SCANWIDTH, 480);
		return scanWidth;
	}

	/**
	 * 保存二维码解码区域高度
	 */
	public void saveScanHeight(int height) {
		editor = mySharedPreference.edit();
		editor.putInt(StringUtil.SCANHEIGHT, height);
		editor.commit();
	}

	/**
	 * 获取二维码解码区域高度
	 */
	public int getScanHeight() {
		// Without a saved height the default is also 480, giving a 480 by 480 area.
		scanHeight = mySharedPreference.getInt(StringUtil.SCANHEIGHT, 480);
		return scanHeight;
	}

	/**
	 * 保存新浪accesstoken
	 */
	public void saveSinaAccessToken(AccessToken access_token) {
		editor = mySharedPreference.edit();
		// Both halves go into one editor and one commit, so the token and secret are saved as a
		// pair; a null access_token throws NullPointerException here.
		editor.putString(StringUtil.SINAOAUTHTOKEN, access_token.getToken());
		editor.putString(StringUtil.SINAOAUTHTOKENSECRET, access_token.getTokenSecret());
		editor.commit();
	}

	/**
	 * 获取新浪accesstoken
	 */
	public String[] getSinaAccessToken() {
		String sina_oauth_token = mySharedPreference.getString(StringUtil.SINAOAUTHTOKEN, "");
		String sina_oauth_token_secret = mySharedPreference.getString(
				StringUtil.SINAOAUTHTOKENSECRET, "");
		// Index 0 is the token and index 1 the secret, the same order saveSinaAccessToken writes
		// them; a pair that was never saved comes back as empty strings.
		String[] token = { sina_oauth_token, sina_oauth_token_secret };
		return token;
	}

	/**
	 * 保存用户资料到手机
	 */
	public void saveUserInfo(UserInfo userInfo) {
		editor = mySharedPreference.edit();
		// All thirteen fields go into one editor and one commit, so they are written together; a
		// null string value removes its key, which getUserInfoFromSP then reads as empty.
		editor.putInt(StringUtil.USERID, userInfo.getUserId());
		editor.putString(StringUtil.USERNAME, userInfo.getUsername());
		editor.putString(StringUtil.NICNAME, userInfo.getNicname());
		editor.putBoolean(StringUtil.USERINFO_ISOPEN, userInfo.getUserinfo_isopen());
		editor.putString(StringUtil.NAME, userInfo.getName());
		editor.putInt(StringUtil.GENDER, userInfo.getGender());
		editor.putInt(StringUtil.AGE, userInfo.getAge());
		editor.putString(StringUtil.CONTACTMETHOD, userInfo.getContactMethod());
		editor.putString(StringUtil.CONTACTADDRESS, userInfo.getContactAddress());
		editor.putString(StringUtil.WEIBOADDRESS, userInfo.getWeiboAddress());
		editor.putString(StringUtil.QQ, userInfo.getQq());
		editor.putString(StringUtil.BIRTHDAY, userInfo.getBirthday());
		editor.putString(StringUtil.IDNUMBER, userInfo.getIdNumber());
		editor.commit();
	}

	/**
	 * 从手机获取用户资料
	 */
	public UserInfo getUserInfoFromSP() {
		// Always returns a new UserInfo, even if nothing was saved: ints then read 0, the open
		// flag false and strings empty.
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(mySharedPreference.getInt(StringUtil.USERID, 0));
		userInfo.setUsername(mySharedPreference.getString(StringUtil.USERNAME, ""));
		userInfo.setNicname(mySharedPreference.getString(StringUtil.NICNAME, ""));
		userInfo.setUserinfo_isopen(mySharedPreference.getBoolean(StringUtil.USERINFO_ISOPEN, false));
		userInfo.setName(mySharedPreference.getString(StringUtil.NAME, ""));
		userInfo.setGender(mySharedPreference.getInt(StringUtil.GENDER, 0));
		userInfo.setAge(mySharedPreference.getInt(StringUtil.AGE, 0));
		userInfo.setContactMethod(mySharedPreference.getString(StringUtil.CONTACTMETHOD, ""));
		userInfo.setContactAddress(mySharedPreference.getString(StringUtil.CONTACTADDRESS, ""));
		userInfo.setWeiboAddress(mySharedPreference.getString(StringUtil.WEIBOADDRESS, ""));
		userInfo.setQq(mySharedPreference.getString(StringUtil.QQ, ""));
		userInfo.setBirthday(mySharedPreference.getString(StringUtil.BIRTHDAY, ""));
		userInfo.setIdNumber(mySharedPreference.getString(StringUtil.IDNUMBER, ""));
		return userInfo;
	}

	/**
	 * 手机端是否有修改个人资料
	 */
	public void saveIsedituserinfo(int isedited) {
		editor = mySharedPreference.edit();
		// Stored as an int; getIsedituserinfo returns 0 when nothing was saved.
		editor.putInt(StringUtil.ISEDITUSERINFO, isedited);
		editor.commit();
	}

	/**
	 * 手机端是否有修改个人资料
	 */
	public int getIsedituserinfo() {
		// The result is also written into the scanHeight field, replacing the decode height cached
		// there.
		scanHeight = mySharedPreference.getInt(StringUtil.ISEDITUSERINFO, 0);
		return scanHeight;
	}

	/**
	 * 是否打开日历通知
	 */
	public void saveOpennotify(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_NOTIFYISOPEN, isopen);
		editor.commit();
	}

	/**
	 * 获取是否打开日历通知
	 */
	public boolean getOpennotify() {
		// Like every notification switch below, a switch that was never saved reads true, so
		// notifications start enabled.
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_NOTIFYISOPEN, true);
	}

	/**
	 * 设置是否开启电子券订单通知
	 */
	public void saveDianziquan(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_DIANZIQUAN, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启电子券订单通知
	 */
	public boolean getDianziquan() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_DIANZIQUAN, true);
	}

	/**
	 * 设置是否开启会员卡折扣通知
	 */
	public void saveHuiyuanka(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_HUIYUANKA, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启会员卡折扣通知
	 */
	public boolean getHuiyuanka() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_HUIYUANKA, true);
	}

	/**
	 * 设置是否开启数字酒店滚屏通知
	 */
	public void saveShuzisc(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_SHUZISC, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启数字酒店滚屏通知
	 */
	public boolean getShuzisc() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_SHUZISC, true);
	}

	/**
	 * 设置是否开启电子酒店滚屏
	 */
	public void saveDianzisc(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_DIANZISC, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启电子酒店滚屏
	 */
	public boolean getDianzisc() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_DIANZISC, true);
	}

	/**
	 * 设置是否开启优惠抽奖通知
	 */
	public void saveYouhuicj(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_YOUHUICJ, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启优惠抽奖通知
	 */
	public boolean getYouhuicj() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_YOUHUICJ, true);
	}

	/**
	 * 设置是否开启风系家右上角订阅通知
	 */
	public void saveFengevent(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_FENGEVENT, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启风系家右上角订阅通知
	 */
	public boolean getFengevent() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_FENGEVENT, true);
	}

	/**
	 * 设置是否开启全天提醒
	 */
	public void saveAlldaynotify(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_ALLDAYNOTIFY, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启全天提醒
	 */
	public boolean getAlldaynotify() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_ALLDAYNOTIFY, true);
	}

	/**
	 * 设置是否开启通知提示音
	 */
	public void saveNotifysound(boolean isopen) {
		editor = mySharedPreference.edit();
		editor.putBoolean(StringUtil.CALENDAR_NOTIFYSOUND, isopen);
		editor.commit();
	}

	/**
	 * 获取是否开启通知提示音
	 */
	public boolean getNotifysound() {
		return mySharedPreference.getBoolean(StringUtil.CALENDAR_NOTIFYSOUND, true);
	}

	/**
	 * 设置通知开始时间
	 */
	public void saveNotifystarttime(String starttime) {
		editor = mySharedPreference.edit();
		editor.putString(StringUtil.CALENDAR_NOTIFYSTARTTIME, starttime);
		editor.commit();
	}

	/**
	 * 获取通知开始时间
	 */
	public String getNotifystarttime() {
		// Times are kept as display text and returned unparsed, and this default text is returned
		// when no start time was saved.
		return mySharedPreference.getString(StringUtil.CALENDAR_NOTIFYSTARTTIME, "上午 08:00");
	}

	/**
	 * 设置通知结束时间
	 */
	public void saveNotifyendtime(String endtime) {
		editor = mySharedPreference.edit();
		editor.putString(StringUtil.CALENDAR_NOTIFYENDTIME, endtime);
		editor.commit();
	}

	/**
	 * 获取通知结束时间
	 */
	public String getNotifyendtime() {
		// No check here keeps the end time after the start time.
		return mySharedPreference.getString(StringUtil.CALENDAR_NOTIFYENDTIME, "下午 23:00");
	}

	/**
	 * 设置通知提前天数
	 */
	public void saveNotifydays(int days) {
		editor = mySharedPreference.edit();
		// Saves the option position described in getNotifydays, not a day count; for example,
		// position 2 means one day ahead.
		editor.putInt(StringUtil.CALENDAR_NOTIFYDAYS, days);
		editor.commit();
	}

	/**
	 * 获取通知提前天数
	 */
	public int getNotifydays() {
		// 存的是设置页选项位置（0-3天，1-2天，2-1天），未设置为0，即提前3天
		return mySharedPreference.getInt(StringUtil.CALENDAR_NOTIFYDAYS, 0);
	}

	/**
	 * 设置是否已通知
	 */
	public void saveIsNotifyed(String date) {
		editor = mySharedPreference.edit();
		// The date string itself is the key, so each distinct date gets its own entry, always set
		// to 1, and this class never removes those entries.
		editor.putInt(date, 1);
		editor.commit();
	}

	/**
	 * 获取是否已通知
	 */
	public int getIsNotifyed(String date) {
		// Returns 1 for a date marked by saveIsNotifyed and 0 for any other, so callers compare
		// with 1.
		return mySharedPreference.getInt(date, 0);
	}

}
