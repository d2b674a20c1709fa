/*
 * Converts between scanned code text and bean objects. parse sends "http…show.cgi?id=…" text to
 * the server through fetch, decodes other show.cgi queries with parseFields, and hands everything
 * else, including queries parseFields rejects, to the business-scheme decoders in parseBus.
 * getContent and get go the other way by reflecting over a bean's non-static fields, and decode
 * splits that key-value text again. BEANS links the two directions: the hex prefix getContent
 * writes is the index parseFields instantiates, so the table order must match the type each bean
 * constructor stamps.
 */
package com.fennetia.core;

import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.KmaV2RichMedia;
import com.fennetia.core.qrcode.V2Kma;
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
import com.fennetia.core.qrcode.decoder.BusDecoder;
import com.fennetia.core.qrcode.decoder.BusDescKey;
import com.fennetia.core.qrcode.encoder.BusConstant;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.prilelor.api.context.JsonAdapter;
import org.prilelor.api.io.HttpClient;
import org.prilelor.api.io.HttpResult;

/**
 * 码适配：码内容与业务对象互转。
 * 码服务地址 show.cgi?后为两位十六进制业务类型加"键:值;"(键为字段名大写)，
 * 或 id=码ID(富媒体、空码等由服务器按ID返回)；其他内容按商务方案解析。
 */
public final class CodeAdapter {

	/**
	 * 码服务地址
	 */
	public static final String SHOW_URL = "http://qrcode.example/show.cgi?";
	private static final String SHOW_FLAG = "show.cgi?";
	private static final String ID_FLAG = "id=";
	/**
	 * 服务器获取数据失败时返回对象的业务类型
	 */
	public static final byte TYPE_ERROR = -128;
	/**
	 * 业务类型对应的对象类，下标为类型
	 */
	private static final Class<?>[] BEANS = { KMA.class, Url.class, BookMark.class, AppUrl.class,
		Weibo.class, Card.class, Phone.class, Email.class, Text.class, EncText.class,
		ShortMessage.class, WiFiText.class, GMap.class, Schedule.class, RichMedia.class };

	/**
	 * 解析码内容
	 * 
	 * @param txt 扫描得到的内容
	 * @param timeout 访问服务器的超时秒数
	 * @return 业务对象；无法解析时为null；服务器获取失败时类型为TYPE_ERROR
	 */
	public static BaseBean parse(String txt, int timeout) {
		if (txt == null) {
			return null;
		}
		// 只有码服务地址(http开头)才按show.cgi解析
		int position = txt.indexOf(SHOW_FLAG);
		// The flag may sit anywhere in the text, but the text must also begin with "http" in any
		// letter case; text shorter than four characters fails regionMatches and goes to parseBus.
		if (position >= 0 && txt.regionMatches(true, 0, "http", 0, 4)) {
			String query = txt.substring(position + SHOW_FLAG.length());
			if (query.startsWith(ID_FLAG)) {
				return fetch(txt, query.substring(ID_FLAG.length()), timeout);
			}
			BaseBean bean = parseFields(query);
			// A missing or non-hex prefix, an out-of-range type or a field that fails to parse
			// makes parseFields return null, and the whole text then falls through to parseBus.
			if (bean != null) {
				return bean;
			}
		}
		return parseBus(txt);
	}

	/**
	 * 码服务地址：SHOW_URL + getContent
	 */
	public static String get(BaseBean bean, boolean escape) {
		return SHOW_URL + getContent(bean, escape);
	}

	/**
	 * 码内容：两位十六进制业务类型，再依次为各字段"键:值;"，最后为LOGID、CHANNEL、TYPEID
	 * 
	 * @param escape 值中的':'、';'是否加转义符'\'
	 */
	public static String getContent(BaseBean bean, boolean escape) {
		StringBuffer sb = new StringBuffer();
		// The type byte is masked to 0–255 and written as two upper-case hex digits, so type 14
		// becomes "0E" and TYPE_ERROR (-128) becomes "80", which parseFields rejects because 0x80
		// is past the end of BEANS.
		sb.append(String.format("%02X", bean.type() & 0xff));
		try {
			// Walks from the concrete class up to Object, so a subclass's fields are written
			// before the BaseBean fields; keys are upper-cased with Locale.ROOT, matching the
			// lookup in parseFields.
			for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					Object value = f.get(bean);
					// Null is written as an empty value, so a null String field comes back from
					// parseFields as "" rather than null; int fields such as channel are written
					// with toString, e.g. "CHANNEL:0;".
					String s = value == null ? "" : value.toString();
					if (escape) {
						// With escape on, "a:b" is written as "a\:b", which decode turns back into
						// "a:b"; backslashes already in the value are not escaped.
						s = s.replace(":", "\\:").replace(";", "\\;");
					}
					sb.append(f.getName().toUpperCase(Locale.ROOT)).append(BusDescKey.SEPERATOR_PRE)
						.append(s).append(BusDescKey.SEPERATOR_POST);
				}
			}
		} catch (IllegalAccessException e) {
			// A field that cannot be read ends the loop, leaving the content with only the fields
			// written so far.
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 分解"键:值;"，值中转义的':'、';'还原
	 */
	public static Map<String, String> decode(String txt) {
		// Requires non-null text. Example: "A:x\;y;B:1:2;" gives A = "x;y" and B = "1:2", since
		// only the first unescaped ':' of a pair ends the key.
		Map<String, String> map = new HashMap<String, String>();
		String key = null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < txt.length(); i++) {
			char c = txt.charAt(i);
			// A backslash escapes only a following separator; before any other character, or at
			// the very end, it is kept literally.
			if (c == '\\' && i + 1 < txt.length()
				&& (txt.charAt(i + 1) == BusDescKey.SEPERATOR_PRE || txt.charAt(i + 1) == BusDescKey.SEPERATOR_POST)) {
				buf.append(txt.charAt(++i));
			} else if (c == BusDescKey.SEPERATOR_PRE && key == null) {
				// The key is taken only while none is pending, so later unescaped ':' characters
				// fall through to the value.
				key = buf.toString();
				buf.setLength(0);
			} else if (c == BusDescKey.SEPERATOR_POST) {
				// A segment with no key, such as "abc;", is dropped; a repeated key keeps its last
				// value.
				if (key != null) {
					map.put(key, buf.toString());
				}
				key = null;
				buf.setLength(0);
			} else {
				buf.append(c);
			}
		}
		// Text after the last ';' is discarded, so an unterminated final pair is lost.
		return map;
	}

	/**
	 * 按类型前缀和字段解析，类型不认识时返回null
	 */
	private static BaseBean parseFields(String query) {
		int type;
		try {
			// A query shorter than two characters throws here and yields null.
			type = Integer.parseInt(query.substring(0, 2), 16);
		} catch (Exception e) {
			return null;
		}
		// Valid types are 0 to 14, one per BEANS entry, e.g. "0E" selects RichMedia; a negative
		// prefix such as "-1" parses but fails on the array index below and also ends as null.
		if (type >= BEANS.length) {
			return null;
		}
		Map<String, String> map = decode(query.substring(2));
		BaseBean bean = null;
		try {
			// newInstance runs the no-argument constructor, which stamps the type; TYPEID in the
			// map is never applied because only String and int fields are set, and keys absent
			// from the map leave fields as constructed.
			bean = (BaseBean) BEANS[type].newInstance();
			for (Class<?> c = bean.getClass(); c != Object.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					String value = map.get(f.getName().toUpperCase(Locale.ROOT));
					if (value == null || Modifier.isStatic(f.getModifiers())) {
						continue;
					}
					f.setAccessible(true);
					if (f.getType() == String.class) {
						f.set(bean, value);
					} else if (f.getType() == int.class && value.length() > 0) {
						// Empty int values were skipped above, leaving 0; a non-numeric value
						// throws and the whole result becomes null. Fields of other types, such as
						// lists, are never filled.
						f.setInt(bean, Integer.parseInt(value));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}

	/**
	 * 商务方案解析：先分类，再按类型和通道解码
	 */
	private static BaseBean parseBus(String txt) {
		// The channel found by classification is copied onto every non-null result below,
		// including beans whose decoder is not given it.
		BaseBean base = BusDecoder.classify(txt);
		int channel = base.getChannel();
		BaseBean bean = null;
		// Types with no case here, rich media among them, leave the result null.
		switch (base.type()) {
		case BusConstant.BUS_TYPE_URL:
			bean = BusDecoder.decodeUrl(txt, channel);
			break;
		case BusConstant.BUS_TYPE_BOOKMARK:
			bean = BusDecoder.decodeBookMark(txt, channel);
			break;
		case BusConstant.BUS_TYPE_APPURL:
			bean = BusDecoder.decodeAppUrl(txt);
			break;
		case BusConstant.BUS_TYPE_WEIBO:
			bean = BusDecoder.decodeWeibo(txt);
			break;
		case BusConstant.BUS_TYPE_CARD:
			bean = BusDecoder.decodeCard(txt, channel);
			break;
		case BusConstant.BUS_TYPE_PHONE:
			bean = BusDecoder.decodePhone(txt, channel);
			break;
		case BusConstant.BUS_TYPE_EMAIL:
			bean = BusDecoder.decodeEmail(txt, channel);
			break;
		case BusConstant.BUS_TYPE_TEXT:
			bean = BusDecoder.decodeText(txt, channel);
			break;
		case BusConstant.BUS_TYPE_ENCTEXT:
			// 密码由界面核对，这里取出内容和密码
			bean = BusDecoder.decodeEncText(txt, "");
			break;
		case BusConstant.BUS_TYPE_SHORTMESSAGE:
			bean = BusDecoder.decodeShortmessage(txt, channel);
			break;
		case BusConstant.BUS_TYPE_WIFITEXT:
			bean = BusDecoder.decodeWifiText(txt);
			break;
		case BusConstant.BUS_TYPE_GMAP:
			bean = BusDecoder.decodeGMap(txt);
			break;
		case BusConstant.BUS_TYPE_SCHEDULE:
			bean = BusDecoder.decodeSchedule(txt);
			break;
		}
		if (bean != null) {
			bean.setChannel(channel);
		}
		return bean;
	}

	/**
	 * 按码ID向服务器取码：空码返回KMA，富媒体返回RichMedia，已赋值的码按其内容解析
	 */
	private static BaseBean fetch(String url, String codeId, int timeout) {
		BaseBean bean = null;
		// Posts with no parameters to the scanned address; any status other than 200 skips JSON
		// parsing and ends in the error bean.
		HttpResult hRet = new HttpClient(url, timeout).post(null, null);
		JsonAdapter parser = hRet.getStatus() == 200 ? JsonAdapter.parse(hRet.getBody()) : null;
		try {
			KmaV2RichMedia ret = parser == null ? null : parser.get(KmaV2RichMedia.class);
			if (ret != null && ret.getStatus() == 0 && ret.getData() != null) {
				V2Kma data = ret.getData();
				// A blank code needs isKma 1 together with type 0 and carries nothing but its code
				// ID.
				if (data.getIsKma() == 1 && data.getType() == 0) {
					KMA kma = new KMA();
					kma.setCodeId(codeId);
					bean = kma;
				} else if (data.getType() == BusConstant.BUS_TYPE_MEDIA) {
					// For rich media, tranditionContent holds JSON rather than key-value text, and
					// the code ID is attached afterwards.
					RichMedia media = JsonAdapter.parse(data.getTranditionContent()).get(RichMedia.class);
					media.setCodeId(codeId);
					bean = media;
				} else if (data.getTranditionContent() != null) {
					// Other codes carry the two-digit type prefix plus key-value text, decoded
					// without any show.cgi part; an unknown type here also ends as the error bean.
					bean = parseFields(data.getTranditionContent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Exceptions and unusable replies all land here, so fetch never returns null; callers
		// detect failure by type() equal to TYPE_ERROR.
		if (bean == null) {
			bean = new BaseBean();
			bean.setTypeId(TYPE_ERROR);
		}
		return bean;
	}
}
