/*
 * Defines numeric content-type codes 1 to 14 for QR code payloads. Codes 1 to 13 are each paired
 * with a string key. Two static lookups map a code either to that key or to a Chinese display
 * label. Both lookups share only these constants. Both fall back to the empty string when a code
 * has no case, so callers should treat "" as unknown rather than expect null.
 */
package com.fennetia.core.qrcode.encoder;

public class BusConstant {
  /**
   * 网页网址
   */
  public static final int BUS_TYPE_URL = 1;
  /**
   * String key returned by transType for BUS_TYPE_URL; each later BUS_ string key pairs the same
   * way with the int code declared just above it.
   */
  public static final String BUS_URL = "url";
  /**
   * 网页书签
   */
  public static final int BUS_TYPE_BOOKMARK = 2;
  public static final String BUS_BOOKMARK = "bookMark";

  /**
   * 应用程序
   */
  public static final int BUS_TYPE_APPURL = 3;
  public static final String BUS_APPURL = "appUrl";

  /**
   * 微博
   */
  public static final int BUS_TYPE_WEIBO = 4;
  public static final String BUS_WEIBO = "weibo";

  /**
   * 名片
   */
  public static final int BUS_TYPE_CARD = 5;
  public static final String BUS_CARD = "card";

  /**
   * 电话
   */
  public static final int BUS_TYPE_PHONE = 6;
  public static final String BUS_PHONE = "phone";

  /**
   * 电子邮件
   */
  public static final int BUS_TYPE_EMAIL = 7;
  public static final String BUS_EMAIL = "email";

  /**
   * 普通文本
   */
  public static final int BUS_TYPE_TEXT = 8;
  public static final String BUS_TEXT = "text";

  /**
   * 加密文本
   */
  public static final int BUS_TYPE_ENCTEXT = 9;
  public static final String BUS_ENCTEXT = "encText";

  /**
   * 短信文本
   */
  public static final int BUS_TYPE_SHORTMESSAGE = 10;
  public static final String BUS_SHORTMESSAGE = "shortMessage";

  /**
   * WiFi密码
   */
  public static final int BUS_TYPE_WIFITEXT = 11;
  public static final String BUS_WIFITEXT = "wifiText";

  /**
   * 地图
   */
  public static final int BUS_TYPE_GMAP = 12;
  public static final String BUS_GMAP = "gmap";

  /**
   * 日程
   */
  public static final int BUS_TYPE_SCHEDULE = 13;
  public static final String BUS_SCHEDULE = "schedule";

  /**
   * 富媒体
   */
  public static final int BUS_TYPE_MEDIA = 14;


  /**
   * Maps a type code to its string key through a switch; for example 6 gives "phone" and 11 gives
   * "wifiText". BUS_TYPE_MEDIA (14) has no key constant and no case, so it returns "", as does any
   * code outside 1 to 13.
   */
  public static String transType(int type) {
    // Starting from "" means a code that matches no case falls through the switch, which has no
    // default, and is returned as empty rather than null.
    String result = "";
    switch (type) {
      case BUS_TYPE_URL:
        result = BUS_URL;
        break;
      case BUS_TYPE_PHONE:
        result = BUS_PHONE;;
        break;
      case BUS_TYPE_WIFITEXT:
        result = BUS_WIFITEXT;
        break;
      case BUS_TYPE_EMAIL:
        result = BUS_EMAIL;;
        break;
      case BUS_TYPE_TEXT:
        result = BUS_TEXT;
        break;
      case BUS_TYPE_ENCTEXT:
        result = BUS_ENCTEXT;
        break;
      case BUS_TYPE_BOOKMARK:
        result = BUS_BOOKMARK;;
        break;
      case BUS_TYPE_APPURL:
        result = BUS_APPURL;
        break;
      case BUS_TYPE_CARD:
        result = BUS_CARD;
        break;
      case BUS_TYPE_SCHEDULE:
        result = BUS_SCHEDULE;;
        break;
      case BUS_TYPE_WEIBO:
        result = BUS_WEIBO;
        break;
      case BUS_TYPE_SHORTMESSAGE:
        result = BUS_SHORTMESSAGE;;
        break;
      case BUS_TYPE_GMAP:
        result = BUS_GMAP;
        break;

    }
    return result;
  }

  /**
   * Maps a type code to a Chinese display label; it has a case for each of the fourteen codes, so
   * 14 gets a label here while 0 or 15 still give "".
   */
  public static String transTypetoChName(int type) {
    String result = "";
    switch (type) {
      case BUS_TYPE_URL:
        result = "网页网址";
        break;
      case BUS_TYPE_PHONE:
        result = "电话";
        break;
      case BUS_TYPE_WIFITEXT:
        result = "WiFi密码";
        break;
      case BUS_TYPE_EMAIL:
        result = "邮件";;
        break;
      case BUS_TYPE_TEXT:
        result = "普通文本";
        break;
      case BUS_TYPE_ENCTEXT:
        result = "加密文本";
        break;
      case BUS_TYPE_BOOKMARK:
        result = "网页书签";;
        break;
      case BUS_TYPE_APPURL:
        result = "应用程序";
        break;
      case BUS_TYPE_CARD:
        result = "名片";
        break;
      case BUS_TYPE_SCHEDULE:
        result = "日程";;
        break;
      case BUS_TYPE_WEIBO:
        result = "微薄";
        break;
      case BUS_TYPE_SHORTMESSAGE:
        result = "短信文本";;
        break;
      case BUS_TYPE_GMAP:
        result = "地图";
        break;
      case BUS_TYPE_MEDIA:
        result = "富媒体";
        break;
    }
    return result;
  }
}
