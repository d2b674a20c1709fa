/*
 * Defines string codes that name each kind of QR content and, for each kind, short keys that name
 * its fields, along with ':' and ';' as separator characters. Only constants live here; every
 * field is public static and not final, so any caller can reassign it.
 */
package com.syleria.qrcode;

public class BusDescKey {

	/**
	 * CATEGORY_URL and CATEGORY_WEIBO share their strings with CARD_URL, BOOKMARK_URL and
	 * CARD_WEIBO, so a key string alone does not tell a category from a field.
	 */
	public static String CATEGORY_CARD = "CARD";
	public static String CATEGORY_PHONE = "PHONE";
	public static String CATEGORY_SHORTMESS = "SMS";
	public static String CATEGORY_EMAIL = "MAIL";
	public static String CATEGORY_BOOKMARK = "BM";
	public static String CATEGORY_SCHEDULE = "SCH";
	public static String CATEGORY_TEXT = "DTXT";
	public static String CATEGORY_ENCTEXT = "ENC";
	public static String CATEGORY_WIFI = "WIFI";
	public static String CATEGORY_URL = "URL";
	public static String CATEGORY_WEIBO = "WEIBO";
	public static String CATEGORY_GMAP = "GMAP";
	public static String CATEGORY_APP = "APP";

	public static String ALL_NOTE = "NOTE";
	public static String ALL_LOGID = "LOG";
	public static char SEPERATOR_PRE = ':';
	public static char SEPERATOR_POST = ';';


	/**
	 * 名片信息
	 */
	public static String CARD_NAME = "N";
	public static String CARD_TITLE = "TIL";
	public static String CARD_DEPARTMENT = "DIV";
	public static String CARD_CORPORATION = "COR";
	public static String CARD_CELLPHONE = "M";
	public static String CARD_FAX = "FAX";
	public static String CARD_TELEPHONE = "TEL";
	public static String CARD_EMAIL = "EM";
	public static String CARD_URL = "URL";
	public static String CARD_ADDRESS = "ADR";
	public static String CARD_ZIPCODE = "ZIP";
	public static String CARD_QQ = "QQ";
	public static String CARD_MSN = "MSN";
	public static String CARD_WEIBO = "WEIBO";

	/**
	 * 电话信息
	 */
	public static String PHONE_TELEPHONE = "TEL";
	/**
	 * Field keys repeat across categories, with M and TEL here just as in the card keys, so each
	 * key is unique only within its category.
	 */
	public static String PHONE_MPHONE = "M";

	/**
	 * 短信
	 */
	public static String SHORTMESS_CELLPHONE = "SM";
	/**
	 * TXT is the content key for messages, mail, schedules and text, while the text category
	 * itself is DTXT.
	 */
	public static String SHORTMESS_CONTENT = "TXT";

	/**
	 * 邮件
	 */
	public static String EMAIL_MAIL = "TO";
	public static String EMAIL_TITLE = "SUB";
	public static String EMAIL_CONTENT = "TXT";

	/**
	 * 书签
	 */
	public static String BOOKMARK_TITLE = "SUB";
	public static String BOOKMARK_URL = "URL";
	public static String BOOKMARK_TYPE = "T";

	/**
	 * 日程邀请
	 */
	public static String SCHEDULE_DATE = "DATE";
	public static String SCHEDULE_TITLE = "SUB";
	public static String SCHEDULE_CONTENT = "TXT";

	/**
	 * 文本
	 */
	public static String TEXT_CONTENT = "TXT";

	/**
	 * Wifi
	 */
	public static String WIFI_NAME = "S";
	public static String WIFI_PASSWORD = "P";
}
