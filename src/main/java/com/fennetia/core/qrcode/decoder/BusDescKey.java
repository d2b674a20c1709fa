package com.fennetia.core.qrcode.decoder;

/**
 * 二维码内容定义
 */
public class BusDescKey {

	// 大类:名片
	public static String CATEGORY_CARD = "CARD";
	// 大类:电话
	public static String CATEGORY_PHONE = "PHONE";
	// 大类:短信
	public static String CATEGORY_SHORTMESS = "SMS";
	// 大类:邮件
	public static String CATEGORY_EMAIL = "MAIL";
	// 大类:书签
	public static String CATEGORY_BOOKMARK = "BM";
	// 大类:日程
	public static String CATEGORY_SCHEDULE = "SCH";
	// 大类:普通文本
	public static String CATEGORY_TEXT = "DTXT";
	// 大类:加密文本
	public static String CATEGORY_ENCTEXT = "ENC";
	// 大类:WIFI
	public static String CATEGORY_WIFI = "WIFI";
	// 大类:URL
	public static String CATEGORY_URL = "URL";
	// 大类:微博
	public static String CATEGORY_WEIBO = "WEIBO";
	// 大类:GMAP
	public static String CATEGORY_GMAP = "GMAP";
	// 大类:APP
	public static String CATEGORY_APP = "APP";

	// 备注字段
	public static String ALL_NOTE = "NOTE";
	// 日志ID字段
	public static String ALL_LOGID = "LOG";

	// 键值前分隔符
	public static char SEPERATOR_PRE = ':';
	// 键值后分隔符
	public static char SEPERATOR_POST = ';';

	// 名片类目录：姓名
	public static String CARD_NAME = "N";
	// 名片类目录：职务
	public static String CARD_TITLE = "TIL";
	// 名片类目录：部门
	public static String CARD_DEPARTMENT = "DIV";
	// 名片类目录：公司
	public static String CARD_CORPORATION = "COR";
	// 名片类目录：移动电话
	public static String CARD_CELLPHONE = "M";
	// 名片类目录：传真
	public static String CARD_FAX = "FAX";
	// 名片类目录：固定电话
	public static String CARD_TELEPHONE = "TEL";
	// 名片类目录：邮件
	public static String CARD_EMAIL = "EM";
	// 名片类目录：URL
	public static String CARD_URL = "URL";
	// 名片类目录：地址
	public static String CARD_ADDRESS = "ADR";
	// 名片类目录：邮编
	public static String CARD_ZIPCODE = "ZIP";
	// 名片类目录：QQ
	public static String CARD_QQ = "QQ";
	// 名片类目录：MSN
	public static String CARD_MSN = "MSN";
	// 名片类目录：微博
	public static String CARD_WEIBO = "WEIBO";

	// 电话类目录：电话号码
	public static String PHONE_TELEPHONE = "TEL";
	// 电话类目录：手机号
	public static String PHONE_MPHONE = "M";

	// 短信类目录：电话号码
	public static String SHORTMESS_CELLPHONE = "SM";
	// 短信类目录：短信内容
	public static String SHORTMESS_CONTENT = "TXT";

	// 邮件类目录：收件人
	public static String EMAIL_MAIL = "TO";
	// 邮件类目录：邮件主题
	public static String EMAIL_TITLE = "SUB";
	// 邮件类目录：邮件内容
	public static String EMAIL_CONTENT = "TXT";

	// 书签类目录：书签名称
	public static String BOOKMARK_TITLE = "SUB";
	// 书签类目录：书签地址
	public static String BOOKMARK_URL = "URL";
	// 书签类目录：书签类型
	public static String BOOKMARK_TYPE = "T";

	// 日程类目录：日程时间
	public static String SCHEDULE_DATE = "DATE";
	// 日程类目录：日程主题
	public static String SCHEDULE_TITLE = "SUB";
	// 日程类目录：日程内容
	public static String SCHEDULE_CONTENT = "TXT";

	// 文本类目录：文本内容
	public static String TEXT_CONTENT = "TXT";

	// WIFI类目录：SSID
	public static String WIFI_NAME = "S";
	// WIFI类目录：密码
	public static String WIFI_PASSWORD = "P";
}
