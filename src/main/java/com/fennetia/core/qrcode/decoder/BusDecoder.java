/*
 * Turns scanned code text into typed beans in two steps. classify reads the tag before the first
 * SEPERATOR_PRE and returns a BaseBean with a type id and a BusChannel constant. When there is no
 * usable tag, it instead checks whether the whole text looks like a URL. The channel-taking decode
 * methods compare that channel with BusChannel constants to choose between the standard layouts
 * (vCard, MECARD, TEL, SMSTO, SMTP, MEBKM) and the tagged key-value form. The tagged form is split
 * by parser, which nearly every decoder shares. All methods are static, and none writes a field.
 */
package com.fennetia.core.qrcode.decoder;

import com.fennetia.core.CodeAdapter;
import com.fennetia.core.qrcode.BaseBean;
import com.fennetia.core.qrcode.BusChannel;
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

import java.util.HashMap;
import java.util.Map;

import org.prilelor.api.assembly.Api;

/**
 * Static-only; any channel a decode method does not single out falls through to its parser-based
 * branch.
 */
public final class BusDecoder {

	/**
	 * Scheme marker read only by isUrl.
	 */
	private static String URL_FLAG = "://";
	
	/**
	 * 根据请求码来分解，返回map集合
	 * 
	 * @param txt
	 * @return
	 */
	public static Map<String, String> parser_NEW(String txt) {
		
		// Delegates wholly to CodeAdapter.decode, without the separator scan that parser does.
		return CodeAdapter.decode(txt);
		
	}
	
	/**
	 * 解析内容，分解成Item值对
	 * 
	 * @param txt
	 * @return
	 */
	public static Map<String, String> parser(String txt) {
		// Scans char by char, writing # for SEPERATOR_PRE and ! for SEPERATOR_POST: text up to #
		// is a key and text up to the next ! is its value. For CARD#N#Tom!, the first # ends CARD,
		// the second # drops CARD# so buf is N# with dotPosition 1, and ! stores N → Tom. Null
		// gives null, text after the last ! is dropped, and a repeated key keeps its last value.
		Map<String, String> retMap = null;
		if (null == txt) {
			retMap = null;
		}
		else{
			retMap = new HashMap<String, String>();
			// Index in buf of the # that ends the current key. 0 also means none seen, so a pair
			// whose key is empty (its # lands at index 0) is never stored.
			int dotPosition = 0;
			
			char[] charArr = txt.toCharArray();
			StringBuffer buf = new StringBuffer();
			
			for(int i =0; i< charArr.length;i++ ) {
				char iChar = charArr[i];
				//判断是否是分隔符,忽略转义符
				if (iChar == BusDescKey.SEPERATOR_PRE || iChar == BusDescKey.SEPERATOR_POST) {
				}
				else{
					// Ordinary characters, backslashes included, go straight into buf; only
					// separators reach the checks below.
					buf.append(iChar);
					continue;
				}
				
				//分隔前后的两个字符
				if (iChar == BusDescKey.SEPERATOR_PRE) {
					//如果在第一个字符为":"那么跳过
					if (i == 0) {
						// A separator as the very first char is dropped, not kept as data.
						continue;
					}
					else{
						//判断前一个字符是否为转义符'\'
						char prevChar = charArr[i - 1];
						if (prevChar == '\\') {
							// The backslash was the last char appended, so swapping it for the
							// separator keeps the separator as data: N#a\#b! stores a#b under N
							// before URL decoding.
							buf.deleteCharAt(buf.length() - 1);
							buf.append(iChar);
						}
						else{
							buf.append(iChar);
							
							if (dotPosition!=0) {
								// A second unescaped # means the earlier text was a prefix, such
								// as the category tag classify passes in; deleting through the old
								// # leaves only the newest key and its #.
								buf.delete(0,dotPosition + 1);
							}
							
							dotPosition = buf.length() -1;
						}
					}
				}
				
				//如果出现后一个分隔符
				if(iChar == BusDescKey.SEPERATOR_POST) {
					if (i == 0) {
						continue;
					}
					else{
						char prevChar = charArr[i - 1];
						if (prevChar == '\\') {
							buf.deleteCharAt(buf.length() - 1);
							buf.append(iChar);
						}
						else{
							//键值对存储
							if (dotPosition != 0) {
								// Value is everything after the key's #; it is URL-decoded and
								// trimmed unless Api.isEmpty reports it empty, while the key stays
								// raw.
								String subValue = buf.substring(dotPosition + 1);
								if (!Api.isEmpty(subValue)) {
									subValue = Api.urlDecode(subValue).trim();
								}
								retMap.put(buf.substring(0, dotPosition), subValue);
							}
							//清空缓冲区
							buf.setLength(0);
							// Resetting dotPosition with the buffer makes a ! with no pending key
							// simply discard what was read.
							dotPosition = 0;
						}
					}
				}
				
			}
		}
		
		return retMap;
	}
	
	
	/**
	 * 判断是否是url
	 * 
	 * @param txt
	 * @return
	 */
	private static boolean isUrl(String txt){
		boolean isTrue = false;
		if (txt == null || txt.length() == 0) {
		}
		else{
			int position = txt.indexOf(URL_FLAG);
			String preStr = null;
			if (position > 0) {//存在url这样的字符串
				preStr = txt.substring(0, position);
				isTrue =  isAllEnglish(preStr);
			}
			else{
				//判断所有的英文字母
				position = txt.lastIndexOf('.');
				if (position < txt.length() - 1 && position > 0) {
					String posStr = txt.substring(position + 1);
					isTrue = isAllEnglish(posStr);
				}
			}
		}
		return isTrue;
	}
	
	/**
	 * 判断是否全部是英文.不区分大小写
	 * 
	 * 
	 * @param txt
	 * @return
	 */
	private static boolean isAllEnglish(String txt){
		// Only ASCII a–z and A–Z count. Null or empty gives false, and any other char, digits
		// included, ends the scan with false.
		boolean isTrue = false;
		if (txt == null || txt.length() == 0) {
		}
		else{
			for(int i = 0;i < txt.length();i++){
				char ichar = txt.charAt(i);
				if((ichar>= 'a' && ichar<= 'z') || (ichar>= 'A' && ichar<= 'Z')){
					
				}
				else{
					isTrue = false;
					break;
				}
				
				isTrue = true;
			}
		}
		return isTrue;
	}
	
	
	/**
	 * 判断是是否是指定的标签类型,忽略开头的不可见字符
	 * 
	 * @param txt
	 * @param busTag
	 * @return
	 */
	private static boolean isThisBus(String txt,String busTag){
		// Skips leading chars with code 31 or lower, such as CR or LF, then compares the rest with
		// busTag ignoring case, so \r\nMECARD matches MECARD. The whole flag must equal the tag;
		// text made only of such chars compares as empty.
		int position = -1;
		for(int i=0;i<txt.length();i++){
			char notViewChar = txt.charAt(i); 
			if(notViewChar > 31 || notViewChar < 0){
				position = i;
				break;
			}
		}
		
		String subFlag = "";
		if (position >= 0) {
			subFlag = txt.substring(position);
		}
		return busTag.equalsIgnoreCase(subFlag);
	}
	
	/**
	 * Integer.parseInt does not trim, so a value with spaces around the digits returns -1, just as
	 * letters do.
	 */
	private static int typeValue(String type){
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
	
	/**
	 * 根据标签判断内容的类型和通道
	 * 
	 * @param txt
	 * @return
	 */
	public static BaseBean classify(String txt){
		// Null text gives null; otherwise the first matching branch sets type id and channel, so
		// branch order is the priority.
		BaseBean base = null;
		if (null == txt) {
			base = null;
		}
		else{
			base = new BaseBean();
			
			//检测是否声明了Flag
			int position = txt.indexOf(BusDescKey.SEPERATOR_PRE);
			if (position <= 0) {//当:不存在时.尝试判断是否是url
				//判断是否是url字符串
				boolean isUrl = isUrl(txt);
				// No separator, or one at index 0, means no tag; the whole text becomes a URL
				// (type 1) or plain text (type 8).
				if (isUrl) {
					base.setTypeId((byte) 1);
					base.setChannel(BusChannel.URL_CHANNEL_HTTP);
				}
				else{//判断是否不是一个url
					base.setTypeId((byte) 8);
					base.setChannel(BusChannel.DTXT_CHANNEL_DEDAULT);
				}
			}
			else{//存在 :
				// The tag is all text before the first separator; isThisBus ignores leading
				// control chars in it.
				String flage = txt.substring(0, position);
				// logIDPos > 0 when ALL_LOGID followed by the separator occurs after the start;
				// card, text, phone, SMS and mail use it to choose FXF over CMC. It is a substring
				// search, not a parsed key.
				int logIDPos = txt.indexOf(BusDescKey.ALL_LOGID + BusDescKey.SEPERATOR_PRE);
				//判断名片
				if (isThisBus(flage, BusDescKey.CATEGORY_CARD)) {
					base.setTypeId((byte) 5);//名片
					if (logIDPos > 0) {
						base.setChannel(BusChannel.CARD_CHANNEL_FXF);//标记为FXF
					}
					else{
						base.setChannel(BusChannel.CARD_CHANNEL_CMC);//
					}
				}
				else if (isThisBus(flage, "BEGIN")) {//判断VCARD
					base.setTypeId((byte) 5);//名片 - VCARD
					base.setChannel(BusChannel.CARD_CHANNEL_VCARD);
				}
				else if (isThisBus(flage, "MECARD")){//判断MECARD
					base.setTypeId((byte) 5);//名片 - MECARD
					base.setChannel(BusChannel.CARD_CHANNEL_MECARD);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_BOOKMARK)){//判断书签或者 Weibo..GMAP..应用
					// Only this branch parses the whole text during classification, because its
					// sub-type depends on the T, SUB and ALL_LOGID keys.
					Map<String,String> typeMap = parser(txt);
					
					// T selects weibo, map or app. A non-numeric T matches none of them.
					String type = typeMap.get("T"); 
					//判断微博
					if (type != null && typeValue(type) == 1) {//微博地址
						base.setTypeId((byte) 4);//接收WEIBO
						base.setChannel(BusChannel.WEIBO_CHANNEL_FXF);//标记为FXF
					}
					else if (type != null && typeValue(type) == 2) {
						base.setTypeId((byte) 12);//接受Gmap
						base.setChannel(BusChannel.GMAP_CHANNEL_FXF);//标记为FXF
					}
					else if (type != null && typeValue(type) == 3) {
						base.setTypeId((byte) 3);//接受应用
						base.setChannel(BusChannel.APP_CHANNEL_FXF);//标记为FXF
					}
					else{
						if (typeMap.get("SUB") != null) {//存在SUB时为书签
							base.setTypeId((byte) 2);//BookMark
							// The log id test here uses the parsed map, unlike the logIDPos search
							// used by the other categories.
							if (typeMap.get(BusDescKey.ALL_LOGID) != null) {//FXF
								base.setChannel(BusChannel.BM_CHANNEL_FXF);//标记为FXF
							}
							else{
								base.setChannel(BusChannel.BM_CHANNEL_CMC);
							}
						}
						else{
							// With neither a known T nor SUB, tagged bookmark text is treated as
							// an FXF URL, not as text.
							base.setTypeId((byte) 1);
							base.setChannel(BusChannel.URL_CHANNEL_FXF);
						}
					}
				}
				else if(isThisBus(flage, "MEBKM")){//判断 MEBKM
					base.setTypeId((byte) 2);//书签
					base.setChannel(BusChannel.BM_CHANNEL_TO);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_TEXT)) {//判断文本
					base.setTypeId((byte) 8);//文本
					if (logIDPos > 0) {//FXF
						base.setChannel(BusChannel.DTXT_CHANNEL_FXF);//标记为FXF
					}
					else{
						base.setChannel(BusChannel.DTXT_CHANNEL_CMC);
					}
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_ENCTEXT)) {//判断加密文本
					base.setTypeId((byte) 9);
					base.setChannel(BusChannel.ENCTEXT_CHANNEL_FXF);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_WIFI)) {//判断WIFI密码
					base.setTypeId((byte) 11);
					base.setChannel(BusChannel.WIFI_CHANNEL_FXF);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_PHONE)) {//发送号码
					base.setTypeId((byte) 6);
					if (logIDPos > 0) {
						base.setChannel(BusChannel.PHONE_CHANNEL_FXF);//标记为FXF
					}
					else{
						base.setChannel(BusChannel.PHONE_CHANNEL_CMC);
					}
				}
				else if (isThisBus(flage, "TEL")){
					base.setTypeId((byte) 6);//电话
					base.setChannel(BusChannel.PHONE_CHANNEL_TEL);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_SHORTMESS)) {//信息
					base.setTypeId((byte) 10);
					if (logIDPos > 0) {
						base.setChannel(BusChannel.SMS_CHANNEL_FXF);//标记为FXF
					}
					else{
						base.setChannel(BusChannel.SMS_CHANNEL_CMC);
					}
				}
				else if (isThisBus(flage, "SMSTO")){
					base.setTypeId((byte) 10);//短信
					base.setChannel(BusChannel.SMS_CHANNEL_TO);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_EMAIL)) {//邮件
					base.setTypeId((byte) 7);
					if (logIDPos > 0) {
						base.setChannel(BusChannel.MAIL_CHANNEL_FXF);
					}
					else{
						base.setChannel(BusChannel.MAIL_CHANNEL_CMC);
					}
				}
				else if (isThisBus(flage, "SMTP")){
					base.setTypeId((byte) 7);//邮件
					base.setChannel(BusChannel.MAIL_CHANNEL_TO);
				}
				else if (isThisBus(flage, BusDescKey.CATEGORY_SCHEDULE)) {//日程安排
					base.setTypeId((byte) 13);
					base.setChannel(BusChannel.SCH_CHANNEL_FXF);
				}
				else{
					// Unknown tag: the whole text gets the same URL test used when no separator
					// was found.
					boolean isUrl = isUrl(txt);
					if (isUrl) {
						base.setTypeId((byte) 1);
						base.setChannel(BusChannel.URL_CHANNEL_HTTP);
					}
					else{
						base.setTypeId((byte) 8);
						base.setChannel(BusChannel.DTXT_CHANNEL_DEDAULT);
					}
				}
			}
		}
		
		return base;
	}
	
	
	
	/**
	 * 返回卡片信息,根据通道选择
	 * VCARD, MECARD或普通格式解析
	 * 
	 * @param txt
	 * @return
	 */
	public static Card decodeCard(String txt,int channel){
		// Any channel other than VCARD and MECARD, the FXF and CMC card channels included, goes to
		// the pair-based decodeCardOnly.
		Card iCard = null;
		if (channel == BusChannel.CARD_CHANNEL_VCARD) {//VCARD
			iCard = decodeVCARD(txt);
		}
		else if (channel == BusChannel.CARD_CHANNEL_MECARD) {//MECARD
			iCard = decodeMECard(txt);
		}
		else{//普通
			iCard = decodeCardOnly(txt);
		}
		
		return iCard;
	}
	
	
	/**
	 * 根据VCARD来解析
	 * 
	 * @param txt
	 * @return
	 */
	private static Card decodeVCARD(String txt){
		// vCard keys must match exactly, parameters included, so TEL;CELL, TEL;HOME and
		// TEL;HOME;FAX are separate keys and other spellings are ignored.
		Card card = new Card();
		
		//分解
		Map<String, String> cardMap = parserVCARD(txt);
		
		//赋值
		String tmpName = cardMap.get("N");
		if (tmpName != null) {
			// Exactly two parts are joined second then first, so Smith;John gives JohnSmith;
			// otherwise only the first part is kept. String.split drops trailing empty parts, so
			// Smith;John;;; also has two parts.
			String[] nameArr = tmpName.split(";");
			tmpName = nameArr[0];
			if (nameArr.length == 2) {
				tmpName = nameArr[1] + nameArr[0];
			}
			card.setName(tmpName);
		}
		
		String cellPhone = cardMap.get("TEL;CELL");
		if (cellPhone != null) {
			card.setCellphone(cellPhone);
		}
		
		String telePhone = cardMap.get("TEL;HOME");
		if (telePhone != null) {
			card.setTelephone(telePhone);
		}
		
		String fax = cardMap.get("TEL;HOME;FAX");
		if (fax != null) {
			card.setFax(fax);
		}
		
		String addresss = cardMap.get("ADR;HOME");
		if (addresss != null) {
			
			// getAddress takes the third and sixth ';' fields, street and postal code in vCard ADR
			// order: ;;Main St;Town;Reg;12345;Land gives Main St and 12345. Blank fields stay
			// unset.
			String[] addressArr = getAddress(addresss,';');
			if (addressArr[0] != null && addressArr[0].trim().length() != 0) {
				card.setAddress(addressArr[0].trim());
			}
			
			if (addressArr[1] != null && addressArr[1].trim().length() != 0) {
				card.setZipCode(addressArr[1].trim());
			}
		}
		
		String org = cardMap.get("ORG");
		if (org != null) {
			// A department is set only when ORG has exactly two parts; the first part is always
			// the corporation.
			String[] orgArr = org.split(";");
			
			if (orgArr.length == 2) {
				card.setDepartment(orgArr[1]);
			}
			
			card.setCorporation(orgArr[0]);
		}
		
		String title = cardMap.get("TITLE");
		if (title != null) {
			card.setTitle(title);
		}
		
		String email = cardMap.get("EMAIL");
		if (email != null) {
			card.setEmail(email);
		}
		
		String url = cardMap.get("URL");
		if (url != null) {
			// formatUrl removes the backslash from escaped colons.
			card.setUrl(formatUrl(url));
		}
		
		return card;
	}
	
	
	/**
	 * 分解VCARD
	 * 
	 * @param txt
	 * @return
	 */
	private static Map<String,String> parserVCARD(String txt){
		// Splits only on CRLF, so text using bare LF is one line, which contains BEGIN:VCARD and
		// is skipped. Each remaining line is cut at its first separator; lines where the separator
		// is absent or first are skipped, and later duplicate keys overwrite earlier ones.
		Map<String,String> cardMap = null;
		if(null == txt)
		{
			cardMap = null;
		}
		else{
			cardMap = new HashMap<String, String>();
			//按照\r\n(换行)分解
			String[] tmpContent = txt.split("\r\n");
			for(int i = 0; i < tmpContent.length; i++)
			{
				//分割
				String keyStr = tmpContent[i];
				if (keyStr == null || keyStr.length() == 0) {
					continue;
				}
				else{
					if (keyStr.contains("BEGIN:VCARD") 
							|| keyStr.contains("END:VCARD")) {
						continue;
					}
				}
				
				int position = keyStr.indexOf(BusDescKey.SEPERATOR_PRE);
				//分解出键值对
				if (position > 0) {
					String key = keyStr.substring(0, position);//key值
					String value = keyStr.substring(position + 1);//Vale值
					cardMap.put(key, value);
				}
			}
		}
		return cardMap;
	}
	
	/**
	 * 分解MECARD
	 * 
	 * @param txt
	 * @return
	 */
	private static Map<String,String> parserMECARD(String txt){
		// Splits on ';' and cuts each piece at its first separator (# here), trimming the key but
		// not the value. A leading MECARD or NOTE is stepped over, so MECARD#N#Tom gives N → Tom
		// and NOTE#QQ#123 gives QQ → 123. A NOTE piece with no second separator is dropped.
		Map<String,String> cardMap = null;
		if(null == txt)
		{
			cardMap = null;
		}
		else{
			cardMap = new HashMap<String, String>();
			//按照";"分解
			String[] tmpContent = txt.split(";");
			for(int i = 0; i < tmpContent.length; i++)
			{
				//分割
				String keyStr = tmpContent[i];
				if (keyStr == null || keyStr.length() == 0) {
					continue;
				}
				
				int position = 0;
				//分解第一个
				int nextPosition = keyStr.indexOf(BusDescKey.SEPERATOR_PRE,position);
				if (nextPosition > 0) {
					String key = keyStr.substring(position,nextPosition);
					if (key.equalsIgnoreCase("MECARD") || key.equalsIgnoreCase("NOTE")) {
						position = nextPosition + 1;//跳过 "MECARD:"
						nextPosition = keyStr.indexOf(BusDescKey.SEPERATOR_PRE,position);
					}
					
					
					if (nextPosition > 0) {
						String MEKey = keyStr.substring(position, nextPosition).trim();//key值
						String value = keyStr.substring(nextPosition + 1);//Vale值
						cardMap.put(MEKey, value);
					}
				
				}
			}
		}
		return cardMap;
	}
	
	/**
	 * 去掉"\:"中的转义符
	 * 
	 * @param url
	 * @return
	 */
	private static String formatUrl(String url){
		if (url == null) {
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		
		for(int i=0;i<url.length();i++){
			char iChar = url.charAt(i);
			if(i< (url.length() - 1) && iChar == '\\' && url.charAt(i + 1) == ':'){
				continue;
			}
			
			buffer.append(iChar);
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * 获取两个分隔符之间的地址
	 * 
	 * @param source
	 * @param seperator
	 * @return
	 */
	private static String[] getAddress(String source,char seperator){
		
		// Counts separators. position and nextPosition trail the last two separator indexes, so at
		// count 3 slot 0 gets the text between the 2nd and 3rd separators, and at count 6 slot 1
		// gets the text between the 5th and 6th. With fewer separators a slot stays null, and text
		// after the last separator is never taken.
		int position = -1;
		int nextPosition = -1;
		int indexPosition = 0;
		
		String[] add = new String[2];
		
		
		
		for(int i=0;i< source.length(); i++){
			char iChar = source.charAt(i);
			if (iChar == seperator) {
				indexPosition++;
				
				position = nextPosition;
				nextPosition = i;
			}
			
			if (indexPosition == 3) {//第一个
				add[0] = source.substring(position + 1, nextPosition);
			}
			
			if (indexPosition == 6) {//第二个
				add[1] = source.substring(position + 1, nextPosition);
			}
		}
		
		return add;
		
	}
	
	
	/**
	 * Keys are looked up case-sensitively; TIL feeds the title and DIV the weibo field, the latter
	 * with colon escapes removed.
	 */
	private static Card decodeMECard(String txt){
		Card card = new Card();
		
		//分解
		Map<String, String> cardMap = parserMECARD(txt);
		
		//赋值
		String tmpName = cardMap.get("N");
		
		if (tmpName != null) {
			// MECARD names split on ',' instead: Smith,John gives JohnSmith.
			String[] nameArr = tmpName.split(",");
			tmpName = nameArr[0];
			if (nameArr.length == 2) {
				tmpName = nameArr[1] + nameArr[0];
			}
			card.setName(tmpName);
		}
		
		String cellPhone = cardMap.get("TEL");
		if (cellPhone != null) {
			card.setCellphone(cellPhone);
		}
		
		String email = cardMap.get("EMAIL");
		if (email != null) {
			card.setEmail(email);
		}
		
		
		String url = cardMap.get("URL");
		if (url != null) {
			card.setUrl(formatUrl(url));
		}
		
		String addresss = cardMap.get("ADR");
		if (addresss != null) {
			
			//判断是否有分隔符
			int position = addresss.indexOf(',');
			// Without commas the whole trimmed ADR is the address. With any comma it must fit
			// getAddress's layout, so a, b sets neither field.
			if (position < 0) {//没有分隔符.直接写
				card.setAddress(addresss.trim());
			}
			else{
				String[] addressArr = getAddress(addresss,',');
				if (addressArr[0] != null && addressArr[0].trim().length() != 0) {
					card.setAddress(addressArr[0].trim());
				}
				
				if (addressArr[1] != null && addressArr[1].trim().length() != 0) {
					card.setZipCode(addressArr[1].trim());
				}
			}
		}
		
		String org = cardMap.get("ORG");
		if (org != null) {
			card.setCorporation(org);
		}
		
		String title = cardMap.get("TIL");
		if (title != null) {
			card.setTitle(title);
		}
		
		String weibo = cardMap.get("DIV");
		if (weibo != null) {
			card.setWeibo(formatUrl(weibo));
		}
		
		String qq = cardMap.get("QQ");
		if (qq != null) {
			card.setQq(qq);
		}
		
		String msn = cardMap.get("MSN");
		if (msn != null) {
			card.setMsn(msn);
		}
		
		return card;
	}
	
	/**
	 * 分解普通格式的名片
	 * 
	 * @param txt
	 * @return
	 */
	private static Card decodeCardOnly(String txt){
		
		// Absent keys pass null to the setters. parser has already URL-decoded the values, and the
		// URL is not run through formatUrl here, unlike the vCard and MECARD paths.
		Card card = new Card();
		
		Map<String, String> cardMap = parser(txt);
		
		String name = cardMap.get(BusDescKey.CARD_NAME);
		String title = cardMap.get(BusDescKey.CARD_TITLE);
		String department = cardMap.get(BusDescKey.CARD_DEPARTMENT);
		String corporation = cardMap.get(BusDescKey.CARD_CORPORATION);
		String cellpone = cardMap.get(BusDescKey.CARD_CELLPHONE);
		String telephone = cardMap.get(BusDescKey.CARD_TELEPHONE);
		String fax = cardMap.get(BusDescKey.CARD_FAX);
		String email = cardMap.get(BusDescKey.CARD_EMAIL);
		String url = cardMap.get(BusDescKey.CARD_URL);
		String address = cardMap.get(BusDescKey.CARD_ADDRESS);
		String zipCode = cardMap.get(BusDescKey.CARD_ZIPCODE);
		String qq = cardMap.get(BusDescKey.CARD_QQ);
		String msn = cardMap.get(BusDescKey.CARD_MSN);
		String weibo = cardMap.get(BusDescKey.CARD_WEIBO);
		String logId = cardMap.get(BusDescKey.ALL_LOGID);
		
		card.setAddress(address);
		card.setCellphone(cellpone);
		card.setCorporation(corporation);
		card.setDepartment(department);
		card.setEmail(email);
		card.setFax(fax);
		card.setMsn(msn);
		card.setName(name);
		card.setQq(qq);
		card.setTelephone(telephone);
		card.setTitle(title);
		card.setUrl(url);
		card.setWeibo(weibo);
		card.setZipCode(zipCode);
		
		card.setLogId(logId);
		
		return card;
	}
	
	/**
	 * TEL格式
	 * TEL:号码
	 * 
	 * @param txt
	 * @param channel
	 * @return
	 */
	public static Phone decodePhone(String txt,int channel){
		// The TEL channel takes everything after the first separator and returns null when the
		// separator is missing or first. Other channels read parsed pairs, and PHONE_MPHONE wins
		// over PHONE_TELEPHONE when present.
		Phone ph = new Phone();
		if (channel == BusChannel.PHONE_CHANNEL_TEL) {
			int position = txt.indexOf(BusDescKey.SEPERATOR_PRE);
			if (position <= 0) {
				ph = null;
			}
			else{
				ph.setTelephone(txt.substring(position + 1));
			}
		}
		else{
			Map<String, String> phMap = parser(txt);
			
			String cellpone = phMap.get(BusDescKey.PHONE_TELEPHONE);
			String mphone = phMap.get(BusDescKey.PHONE_MPHONE);
			String logId = phMap.get(BusDescKey.ALL_LOGID);
			
			if (mphone == null) {
				ph.setTelephone(cellpone);
			}
			else{
				ph.setTelephone(mphone);
			}
			
			ph.setLogId(logId);
		}
		return ph;
	}
	
	/**
	 * SMSTO格式
	 * SMSTO:号码:Text
	 * 
	 * @param txt
	 * @return
	 */
	public static ShortMessage parserSMSTO(String txt){
		
		// Needs two separators: with # for the separator, SMSTO#123#hi#there gives number 123 and
		// message hi#there. Null text or fewer separators gives null, and the tag itself is not
		// checked.
		ShortMessage shortM = null;
		
		if (txt != null) {
			int position = txt.indexOf(BusDescKey.SEPERATOR_PRE);
			
			if (position > 0) {
				
				int nextPreFlagPos = txt.indexOf(BusDescKey.SEPERATOR_PRE, position + 1);
				
				//分解
				if (nextPreFlagPos > 0) {
					String cellPhone = txt.substring(position + 1, nextPreFlagPos);
					position = nextPreFlagPos;
					
					String contente = txt.substring(position + 1);
					
					shortM = new ShortMessage();
					
					shortM.setPhone(cellPhone);
					shortM.setContent(contente);
				}
			}
		}
		
		return shortM;
	}
	
	
	public static BookMark parserMEBKM(String txt){
		
		// Returns null unless the text before the first separator equals MEBKM ignoring case, with
		// no control-char skipping. The content always loses its final char, then is split on
		// SEPERATOR_POST, which String.split reads as a regex. Each part's tag selects TITLE or
		// URL, other tags are ignored, and a match with no fields still yields an empty BookMark.
		BookMark bookMark = null;
		if (txt != null) {
			
			int position = txt.indexOf(BusDescKey.SEPERATOR_PRE);
			if (position > 0) {
				String flag = txt.substring(0, position);
				if (flag.equalsIgnoreCase("MEBKM")) {
					//获取内容
					String content = txt.substring(position + 1,txt.length() - 1);
					String[] subContentArr = content.split("" + BusDescKey.SEPERATOR_POST);
					bookMark = new BookMark();
					String subContent;
					for (int j = 0; j < subContentArr.length; j++) {
						subContent = subContentArr[j];
						position = subContent.indexOf(BusDescKey.SEPERATOR_PRE);
						if (position > 0) {
							//标签
							String flage = subContent.substring(0, position);
							if ("TITLE".equalsIgnoreCase(flage)) {
								bookMark.setTitle(subContent.substring(position + 1));
							}
							else if ("URL".equalsIgnoreCase(flage)) {
								bookMark.setUrl(formatUrl(subContent.substring(position + 1)));
							}
						}
					}
				}
			}
		}
		return bookMark;
	}
	
	/**
	 * 信息短信
	 * 
	 * @param txt
	 * @return
	 */
	public static ShortMessage decodeShortmessage(String txt,int channel){
		
		// The SMSTO channel replaces the new object with parserSMSTO's result, which may be null;
		// other channels fill it from parsed pairs, with null for missing keys.
		ShortMessage shortM = new ShortMessage();
		
		//判断通道
		if (channel == BusChannel.SMS_CHANNEL_TO) {//SMSTO:
			shortM = parserSMSTO(txt);
		}
		else{//普通
			Map<String, String> shortMMap = parser(txt);
			
			String cellpone = shortMMap.get(BusDescKey.SHORTMESS_CELLPHONE);
			String tcontente = shortMMap.get(BusDescKey.SHORTMESS_CONTENT);
			String logId = shortMMap.get(BusDescKey.ALL_LOGID);
			
			shortM.setPhone(cellpone);
			shortM.setContent(tcontente);
			shortM.setLogId(logId);
		}
		
		return shortM;
	}
	
	/**
	 * 邮件解析
	 * 
	 * @param txt
	 * @return
	 */
	public static Email parserSMTP(String txt){
		
		// Needs three separators: SMTP#a@b#Hi#Body text gives address a@b, subject Hi and body
		// Body text, the body keeping any later separators. Fewer gives null, and the tag is not
		// checked.
		Email email = null;
		
		if (txt != null) {
			int position = txt.indexOf(BusDescKey.SEPERATOR_PRE);
			
			if (position > 0) {
				
				int nextPreFlagPos = txt.indexOf(BusDescKey.SEPERATOR_PRE, position + 1);
				
				//分解
				if (nextPreFlagPos > 0) {
					String mail = txt.substring(position + 1, nextPreFlagPos);
					position = nextPreFlagPos;
					
					nextPreFlagPos = txt.indexOf(BusDescKey.SEPERATOR_PRE, position + 1);
					
					if (nextPreFlagPos > 0) {
						String title = txt.substring(position + 1, nextPreFlagPos);
						position = nextPreFlagPos;
						
						String contente = txt.substring(position + 1);
						
						email = new Email();
						
						email.setMail(mail);
						email.setTitle(title);
						email.setContent(contente);
					}
				}
				
			}
		}
		
		return email;
	}
	
	
	/**
	 * 解析邮件内容,Email解码.
	 * 支持自定义的通道.以及支持SMTP
	 * 
	 * @param txt
	 * @return
	 */
	public static Email decodeEmail(String txt,int channel){
		
		// The SMTP channel may return null from parserSMTP; other channels read the EMAIL_* and
		// ALL_LOGID pairs.
		Email email = new Email();
		
		//根据通道判断.处理
		if (channel == BusChannel.MAIL_CHANNEL_TO) {//SMTP
			email = parserSMTP(txt);
		}
		else{//普通
			Map<String, String> emailMap = parser(txt);
			
			String mail = emailMap.get(BusDescKey.EMAIL_MAIL);
			String title = emailMap.get(BusDescKey.EMAIL_TITLE);
			String tcontente = emailMap.get(BusDescKey.EMAIL_CONTENT);
			String logId = emailMap.get(BusDescKey.ALL_LOGID);
			
			email.setMail(mail);
			email.setTitle(title);
			email.setContent(tcontente);
			email.setLogId(logId);
		}

		return email;
	}
	
	public static Schedule decodeSchedule(String txt){
		
		// Schedule text has no channel choice and is always pair-based; the date stays the decoded
		// string.
		Schedule schedule = new Schedule();
		
		Map<String, String> scheduleMap = parser(txt);
		
		String date = scheduleMap.get(BusDescKey.SCHEDULE_DATE);
		String title = scheduleMap.get(BusDescKey.SCHEDULE_TITLE);
		String scontente = scheduleMap.get(BusDescKey.SCHEDULE_CONTENT);
		String logId = scheduleMap.get(BusDescKey.ALL_LOGID);
		
		schedule.setDate(date);
		schedule.setTitle(title);
		schedule.setContent(scontente);
		schedule.setLogId(logId);
		
		
		return schedule;
	}
	
	/**
	 * 转码
	 * 
	 * @param source
	 * @param fromEncode
	 * @param toEncode
	 * @return
	 */
	public static String transCode(String source,String fromEncode,String toEncode){
		// Encodes source with fromEncode and decodes those bytes as toEncode. Any exception, such
		// as an unknown charset name, returns source unchanged, and null stays null.
		String value = null;
		if (source == null) {
			value = null;
		}
		else{
			try {
				value = new String(source.getBytes(fromEncode),toEncode);
			} catch (Exception e) {
				value = source;
			}
		}
		return value;
	}
	
	public static BookMark decodeBookMark(String txt,int channel){
		
		// The MEBKM channel may return null from parserMEBKM; other channels use the BOOKMARK_*
		// pairs.
		BookMark bookmark = new BookMark();
		
		if (channel == BusChannel.BM_CHANNEL_TO) {
			bookmark = parserMEBKM(txt);
		}
		else{
			Map<String, String> bookMarkMap = parser(txt);
			
			String title = bookMarkMap.get(BusDescKey.BOOKMARK_TITLE);
			String tcontente = bookMarkMap.get(BusDescKey.BOOKMARK_URL);
			String logId = bookMarkMap.get(BusDescKey.ALL_LOGID);
			
			bookmark.setTitle(title);
			// A missing URL key leaves the URL null.
			bookmark.setUrl(formatUrl(tcontente));
			bookmark.setLogId(logId);
		}

		return bookmark;
	}
	
	
	public static Url decodeUrl(String txt,int channel){
		
		// The HTTP channel keeps the raw text; the tagged form reads the URL from the BOOKMARK_URL
		// key and removes colon escapes.
		Url url = new Url();
		
		if (channel == BusChannel.URL_CHANNEL_HTTP) {
			url.setContent(txt);
		}
		else{
			Map<String, String> bookMarkMap = parser(txt);
			String tcontente = bookMarkMap.get(BusDescKey.BOOKMARK_URL);
			String logId = bookMarkMap.get(BusDescKey.ALL_LOGID);

			url.setContent(formatUrl(tcontente));
			url.setLogId(logId);
		}

		return url;
	}
	
	public static Weibo decodeWeibo(String txt){
		

		// Weibo, map and app text use the same bookmark keys classify inspects; T, which told them
		// apart there, is not read here.
		Weibo weibo = new Weibo();
		
		Map<String, String> bookMarkMap = parser(txt);
		
		String title = bookMarkMap.get(BusDescKey.BOOKMARK_TITLE);
		String url = bookMarkMap.get(BusDescKey.BOOKMARK_URL);
		String logId = bookMarkMap.get(BusDescKey.ALL_LOGID);
		
		weibo.setTitle(title);
		weibo.setUrl(formatUrl(url));
		weibo.setLogId(logId);
		
		return weibo;
		
		
	}
	
	public static GMap decodeGMap(String txt){
		
		// Same keys as a bookmark, but only the URL and log id are kept.
		GMap gmap = new GMap();
		Map<String, String> bookMarkMap = parser(txt);
		
		String url = bookMarkMap.get(BusDescKey.BOOKMARK_URL);
		String logId = bookMarkMap.get(BusDescKey.ALL_LOGID);
		
		gmap.setUrl(formatUrl(url));
		gmap.setLogId(logId);
		
		return gmap;
	}
	
	public static AppUrl decodeAppUrl(String txt)
	{
		// Works like decodeWeibo, filling an AppUrl instead.
		AppUrl appUrl = new AppUrl();
		Map<String,String> bookMarkMap = parser(txt);
		String url = bookMarkMap.get(BusDescKey.BOOKMARK_URL);
		String title = bookMarkMap.get(BusDescKey.BOOKMARK_TITLE);
		String logId = bookMarkMap.get(BusDescKey.ALL_LOGID);
		
		appUrl.setUrl(formatUrl(url));
		appUrl.setTitle(title);
		appUrl.setLogId(logId);
		return appUrl;
	}
	
	public static Text decodeText(String txt,int channel){
		
		// The default channel, which classify gives to untagged or unknown text, keeps the whole
		// text; tagged text uses the TEXT_CONTENT pair.
		Text text = new Text();
		
		if (channel == BusChannel.DTXT_CHANNEL_DEDAULT) {
			text.setContent(txt);
		}
		else{
			Map<String, String> textMap = parser(txt);
			
			String tcontente = textMap.get(BusDescKey.TEXT_CONTENT);
			String logId = textMap.get(BusDescKey.ALL_LOGID);
			
			text.setContent(tcontente);
			text.setLogId(logId);
		}
		
		return text;
	}
	
	public static EncText decodeEncText(String txt,String key){
		
		// A null key returns an empty EncText with no content, key or log id.
		EncText encText = new EncText();
		Map<String,String> textMap = parser(txt);
		
		String tcontente = textMap.get(BusDescKey.TEXT_CONTENT);
		String logId = textMap.get(BusDescKey.ALL_LOGID);
		
		if(key!=null){
			String strMi = "";
			
			try {
				// If decoding throws, strMi stays empty and none of the checks below match.
				strMi = PseudoBase64.decode(tcontente);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Decoded text must start with content:, with the content ending at the next ';' and
			// key: following. content:hi;key:abc; gives hi and abc, because the key runs to the
			// last char but one.
			int conPosition = strMi.indexOf("content:");
			if(conPosition==0){
				int posPosition = strMi.indexOf(";",conPosition+"content:".length());
				if(posPosition>0){
					encText.setContent(strMi.substring(conPosition+"content:".length(), posPosition));
					
					//获取 key对
					int keyPosition = strMi.indexOf("key:", posPosition+1);
					if(keyPosition>0){
						encText.setKey(strMi.substring(keyPosition + "key:".length(), strMi.length() - 1 ));
					}
				}
			}
			// The log id is set whenever a key is passed, even when the decoded text did not
			// match.
			encText.setLogId(logId);
		}
		
		return encText;
	}
	
	public static WiFiText decodeWifiText(String txt){
		
		// WIFI_NAME supplies the network name; missing keys give null fields.
		WiFiText text = new WiFiText();
		
		Map<String,String> textMap = parser(txt);
		
		String tcontente = textMap.get(BusDescKey.WIFI_NAME);
		String password = textMap.get(BusDescKey.WIFI_PASSWORD);
		String logId = textMap.get(BusDescKey.ALL_LOGID);
		
		text.setName(tcontente);
		text.setPassword(password);
		text.setLogId(logId);
		
		return text;
	}
	
	
}
