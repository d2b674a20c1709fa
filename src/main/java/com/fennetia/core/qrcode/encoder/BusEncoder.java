/*
 * Serializes each QR "business" payload bean (business card, email, phone, schedule, short
 * message, text, bookmark-style links, encrypted text, WiFi) into one delimited string. Every
 * overload follows the same shape: a category tag and opening separator, then one
 * key/SEPERATOR_PRE/value/SEPERATOR_POST entry per non-blank field, then the ALL_NOTE marker, then
 * any note-section entries, the logId entry and a fixed closing run. Keys and separators come from
 * the statically imported BusDescKey constants. Plain field values go through
 * StringUtil.filterQRBusiness after trimming. The methods are static and share no state, so calls
 * need no particular order.
 */
package com.fennetia.core.qrcode.encoder;

import static com.fennetia.core.qrcode.decoder.BusDescKey.*;

import com.fennetia.core.qrcode.bean.AppUrl;
import com.fennetia.core.qrcode.bean.BookMark;
import com.fennetia.core.qrcode.bean.Card;
import com.fennetia.core.qrcode.bean.Email;
import com.fennetia.core.qrcode.bean.EncText;
import com.fennetia.core.qrcode.bean.GMap;
import com.fennetia.core.qrcode.bean.Phone;
import com.fennetia.core.qrcode.bean.Schedule;
import com.fennetia.core.qrcode.bean.ShortMessage;
import com.fennetia.core.qrcode.bean.Text;
import com.fennetia.core.qrcode.bean.Url;
import com.fennetia.core.qrcode.bean.Weibo;
import com.fennetia.core.qrcode.bean.WiFiText;
import com.fennetia.core.util.PseudoBase64;

/**
 * 商务方案编码类，请扩充时注意编码中字符串特殊性的处理，所有的条目必须以序号结尾
 */
public final class BusEncoder {

	/**
	 * 名片
	 */
	public static String encode(Card mo) {
		// A null card yields the empty string, not even a category header; every overload below
		// starts the same way.
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		// The getter result is assigned to value inside each condition, so each getter is called
		// once and the same trimmed text is both tested and written.
		String value;
		// 收集方式
		sb.append(CATEGORY_CARD);
		// The header is the category tag plus an opening separator; each field entry after it is
		// key, SEPERATOR_PRE, filtered value, SEPERATOR_POST.
		sb.append(SEPERATOR_PRE);
		// 姓名
		if ((value = mo.getName()) != null && value.trim().length() > 0) {
			// A field is written only when it has a non-whitespace character: a name of "   " is
			// skipped, while "  Li  " is trimmed to "Li" before filterQRBusiness.
			sb.append(CARD_NAME).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 职务
		if ((value = mo.getTitle()) != null && value.trim().length() > 0) {
			sb.append(CARD_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 部门
		if ((value = mo.getDepartment()) != null && value.trim().length() > 0) {
			sb.append(CARD_DEPARTMENT).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 单位
		if ((value = mo.getCorporation()) != null
			&& value.trim().length() > 0) {
			sb.append(CARD_CORPORATION).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 手机
		if ((value = mo.getCellphone()) != null
			&& value.trim().length() > 0) {
			sb.append(CARD_CELLPHONE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 电话
		if ((value = mo.getTelephone()) != null
			&& value.trim().length() > 0) {
			sb.append(CARD_TELEPHONE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 传真
		if ((value = mo.getFax()) != null && value.trim().length() > 0) {
			sb.append(CARD_FAX).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 邮箱
		if ((value = mo.getEmail()) != null && value.trim().length() > 0) {
			sb.append(CARD_EMAIL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 网址
		if ((value = mo.getUrl()) != null && value.trim().length() > 0) {
			sb.append(CARD_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 地址
		if ((value = mo.getAddress()) != null
			&& value.trim().length() > 0) {
			sb.append(CARD_ADDRESS).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 邮编
		if ((value = mo.getZipCode()) != null
			&& value.trim().length() > 0) {
			sb.append(CARD_ZIPCODE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// The note section opens here, so qq, msn and weibo below sit after the ALL_NOTE marker,
		// while the card fields above sit before it.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// qq
		if ((value = mo.getQq()) != null && value.trim().length() > 0) {
			// Only Card writes entries inside the note section besides logId (and the bookmark
			// type in three overloads).
			sb.append(CARD_QQ).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// msn
		if ((value = mo.getMsn()) != null && value.trim().length() > 0) {
			sb.append(CARD_MSN).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// weibo
		if ((value = mo.getWeibo()) != null && value.trim().length() > 0) {
			sb.append(CARD_WEIBO).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		// Three SEPERATOR_POST follow the logId entry: the one above, this one and the next. Every
		// encoder ends with this same run, so the record's ending has to be changed in all
		// overloads together. logId itself is appended with no null or blank check.
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 邮件
	 */
	public static String encode(Email mo) {
		// Same layout as the card encoder; a null email gives "".
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_EMAIL);
		sb.append(SEPERATOR_PRE);
		// 邮箱
		if ((value = mo.getMail()) != null && value.trim().length() > 0) {
			// Address, subject and body are each optional; an email with only a body still gets a
			// record with the header, note marker and logId.
			sb.append(EMAIL_MAIL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// 主题
		if ((value = mo.getTitle()) != null && value.trim().length() > 0) {
			sb.append(EMAIL_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getContent()) != null
			&& value.trim().length() > 0) {
			sb.append(EMAIL_CONTENT).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// Email writes nothing into the note section except logId.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 电话
	 */
	public static String encode(Phone mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_PHONE);
		sb.append(SEPERATOR_PRE);
		// 电话号码
		if ((value = mo.getTelephone()) != null
			&& value.trim().length() > 0) {
			// The record holds at most one field; with a blank number it still carries the
			// category header, note marker and logId.
			sb.append(PHONE_TELEPHONE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写日程
	 */
	public static String encode(Schedule mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_SCHEDULE);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getDate()) != null && value.trim().length() > 0) {
			// The date is written as trimmed text only; it is not parsed or reformatted here.
			sb.append(SCHEDULE_DATE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getTitle()) != null && value.trim().length() > 0) {
			sb.append(SCHEDULE_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getContent()) != null
			&& value.trim().length() > 0) {
			sb.append(SCHEDULE_CONTENT).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写短信
	 */
	public static String encode(ShortMessage mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_SHORTMESS);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getPhone()) != null && value.trim().length() > 0) {
			// The recipient number is written under the SHORTMESS_CELLPHONE key.
			sb.append(SHORTMESS_CELLPHONE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getContent()) != null
			&& value.trim().length() > 0) {
			sb.append(SHORTMESS_CONTENT).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写文字
	 */
	public static String encode(Text mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_TEXT);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getContent()) != null
			&& value.trim().length() > 0) {
			// Content is trimmed, so leading and trailing whitespace of the text is not kept in
			// the payload.
			sb.append(TEXT_CONTENT).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写书签
	 */
	public static String encode(BookMark mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_BOOKMARK);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getTitle()) != null
			&& value.trim().length() > 0) {
			// Title is written before url here; the AppUrl overload writes them in the reverse
			// order.
			sb.append(BOOKMARK_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getUrl()) != null && value.trim().length() > 0) {
			sb.append(BOOKMARK_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// Unlike the AppUrl, Weibo and GMap overloads, BookMark and Url write no BOOKMARK_TYPE
		// entry.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写书签
	 */
	public static String encode(AppUrl mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_BOOKMARK);
		// AppUrl reuses the bookmark category and keys; only the BOOKMARK_TYPE entry below tells
		// it apart.
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getUrl()) != null && value.trim().length() > 0) {
			// Url comes first, then title.
			sb.append(BOOKMARK_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getTitle()) != null && value.trim().length() > 0) {
			sb.append(BOOKMARK_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// The bookmark type written for an AppUrl is 3; Weibo writes 1 and GMap writes 2.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// 书签类
		sb.append(BOOKMARK_TYPE).append(SEPERATOR_PRE)
			.append(3)
			.append(SEPERATOR_POST);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写书签
	 */
	public static String encode(Weibo mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_BOOKMARK);
		// Weibo uses the bookmark category and keys, with title before url as in BookMark.
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getTitle()) != null
			&& value.trim().length() > 0) {
			sb.append(BOOKMARK_TITLE).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		if ((value = mo.getUrl()) != null && value.trim().length() > 0) {
			sb.append(BOOKMARK_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// The bookmark type written for a Weibo is 1.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// 书签类
		sb.append(BOOKMARK_TYPE).append(SEPERATOR_PRE)
			.append(1)
			.append(SEPERATOR_POST);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写书签
	 */
	public static String encode(Url mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_BOOKMARK);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getContent()) != null
			&& value.trim().length() > 0) {
			// Url's content field is written under the BOOKMARK_URL key; Url has no title.
			sb.append(BOOKMARK_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写书签
	 */
	public static String encode(GMap mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_BOOKMARK);
		sb.append(SEPERATOR_PRE);
		// 表述内容
		if ((value = mo.getUrl()) != null && value.trim().length() > 0) {
			// GMap writes only a url, no title.
			sb.append(BOOKMARK_URL).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// The bookmark type written for a GMap is 2.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// 书签类
		sb.append(BOOKMARK_TYPE).append(SEPERATOR_PRE)
			.append(2)
			.append(SEPERATOR_POST);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写密文
	 */
	public static String encode(EncText mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		// 收集方式
		sb.append(CATEGORY_ENCTEXT);
		// The header is appended before the key and content are checked, so the early return below
		// still yields the category tag and opening separator.
		sb.append(SEPERATOR_PRE);
		// 表述内容
		String content = mo.getContent();
		// Key and content are checked only for null or zero length, not trimmed, so a key of " "
		// passes and is used as is.
		String key = mo.getKey();
		// When either is missing the method returns the header alone, without a note marker, logId
		// or closing separators.
		if (key == null || key.length() == 0 || content == null
			|| content.length() == 0) {
			return sb.toString();
		}// endif
		// mw starts as "", so if encoding throws, the stack trace is printed and a TEXT_CONTENT
		// entry with an empty value is still written.
		String mw = "";
		try {
			// The plaintext packs both parts: content "hi" with key "k" becomes
			// "content:hi;key:k;" before PseudoBase64.encode. Neither part is passed through
			// filterQRBusiness.
			mw = PseudoBase64.encode("content:" + content + ";"
				+ "key:" + key + ";");
		} catch (Exception e) {
			e.printStackTrace();
		}// endtry
		// Only a null result from the encoder drops the content entry; the rest of the record is
		// written either way.
		if (mw != null) {
			// The encrypted text uses the TEXT_CONTENT key, the same key the Text encoder uses.
			sb.append(TEXT_CONTENT).append(SEPERATOR_PRE)
				.append(mw).append(SEPERATOR_POST);
		}// endif
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}

	/**
	 * 写WiFi
	 */
	public static String encode(WiFiText mo) {
		StringBuffer sb = new StringBuffer();
		if (mo == null)
			return sb.toString();
		String value;
		// 收集方式
		sb.append(CATEGORY_WIFI);
		sb.append(SEPERATOR_PRE);
		// name
		if ((value = mo.getName()) != null && value.trim().length() > 0) {
			// The network name is trimmed and filtered like every other plain field.
			sb.append(WIFI_NAME).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// password
		if ((value = mo.getPassword()) != null
			&& value.trim().length() > 0) {
			// The password is trimmed too, so leading or trailing spaces in it are not carried
			// into the payload, and a whitespace-only password is left out entirely.
			sb.append(WIFI_PASSWORD).append(SEPERATOR_PRE)
				.append(StringUtil.filterQRBusiness(value.trim()))
				.append(SEPERATOR_POST);
		}// endif
		// WiFi writes nothing into the note section except logId.
		sb.append(ALL_NOTE).append(SEPERATOR_PRE);
		// logId
		sb.append(ALL_LOGID).append(SEPERATOR_PRE)
			.append(mo.getLogId()).append(SEPERATOR_POST);
		// 结束
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		sb.append(SEPERATOR_POST);
		return sb.toString();
	}
}
