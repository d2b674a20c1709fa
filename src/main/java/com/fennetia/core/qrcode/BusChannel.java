package com.fennetia.core.qrcode;

/**
 * 通道定义
 */
public class BusChannel {

	// 名片：自有名片通道
	public static int CARD_CHANNEL_FXF = 0;
	// 名片：中移动名片通道
	public static int CARD_CHANNEL_CMC = 1;
	// 名片：vCard名片通道
	public static int CARD_CHANNEL_VCARD = 2;
	// 名片：MECARD名片通道
	public static int CARD_CHANNEL_MECARD = 3;

	// 电话:自有电话通道
	public static int PHONE_CHANNEL_FXF = 0;
	// 电话:中移动电话通道
	public static int PHONE_CHANNEL_CMC = 1;
	// 电话:标准电话通道
	public static int PHONE_CHANNEL_TEL = 2;

	// 短信:自有短信通道
	public static int SMS_CHANNEL_FXF = 0;
	// 短信:中移动短信通道
	public static int SMS_CHANNEL_CMC = 1;
	// 短信:标准短信通道
	public static int SMS_CHANNEL_TO = 2;

	// 邮件:自有邮件通道
	public static int MAIL_CHANNEL_FXF = 0;
	// 邮件:中移动邮件通道
	public static int MAIL_CHANNEL_CMC = 1;
	// 邮件:标准邮件通道
	public static int MAIL_CHANNEL_TO = 2;

	// 书签:自有书签通道
	public static int BM_CHANNEL_FXF = 0;
	// 书签:中移动书签通道
	public static int BM_CHANNEL_CMC = 1;
	// 书签:标准书签通道
	public static int BM_CHANNEL_TO = 2;

	// URL:自有URL通道
	public static int URL_CHANNEL_FXF = 0;
	// URL:HTTP://URL通道
	public static int URL_CHANNEL_HTTP = 1;

	// 微博:自有微博通道
	public static int WEIBO_CHANNEL_FXF = 0;

	// GOOGLEMAP:自有地图通道
	public static int GMAP_CHANNEL_FXF = 0;

	// 应用:自有应用通道
	public static int APP_CHANNEL_FXF = 0;

	// WIFI:自有WIFI通道
	public static int WIFI_CHANNEL_FXF = 0;

	// 加密文本:自有加密通道
	public static int ENCTEXT_CHANNEL_FXF = 0;

	// 日程:自有日程通道
	public static int SCH_CHANNEL_FXF = 0;

	// 动态文本:自有文本通道
	public static int DTXT_CHANNEL_FXF = 0;
	// 动态文本:中移动文本通道
	public static int DTXT_CHANNEL_CMC = 1;
	// 动态文本:默认文本通道
	public static int DTXT_CHANNEL_DEDAULT = 2;
}
