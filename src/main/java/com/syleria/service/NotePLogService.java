/*
 * Encodes a CodeAttribute's text form with PseudoBase64, and finds that encoded value inside a
 * larger string laid out as "NOTE:", then the BusDescKey log-id key and its separator, then the
 * value, ended by ";". decodeDnc, getNoteP and decodeDnctoString run the same three searches and
 * differ only in what they return: a CodeAttribute, the raw value, or the decoded text.
 * updateNoteP swaps the raw value for a new one. When any marker is missing, the readers return
 * null and updateNoteP returns its input unchanged.
 */
package com.syleria.service;

import com.fennetia.core.util.PseudoBase64;
import com.syleria.business.log.CodeAttribute;
import com.syleria.qrcode.BusDescKey;

/**
 * 输入码相关处理
 */
public final class NotePLogService {

	/**
	 * 编码输入码
	 */
	public static String encodeEnc(CodeAttribute codeAttr) {
		// A null attribute yields null instead of throwing from toString.
		if (codeAttr == null) {
			return null;
		}

		String source = codeAttr.toString();
		return PseudoBase64.encode(source);
	}
	
	/**
	 * 解码输入码
	 */
	public static CodeAttribute decodeDnc(String codeSource) {
		if(codeSource==null){
			return null;
		}
		CodeAttribute attribute = null;
    	int prePositon = codeSource.indexOf("NOTE:");
    	if(prePositon>=0){
    		// The key is searched for starting just past the five characters of "NOTE:". For
    		// example, with "NOTE:" at index 0 the search starts at index 5, so a key that appears
    		// only before "NOTE:" is not found.
    		prePositon = codeSource.indexOf(BusDescKey.ALL_LOGID+BusDescKey.SEPERATOR_PRE,prePositon+5);
    		if(prePositon>=0){
	    		// The value ends at the first ";" after the key; if there is no ";", nothing is
	    		// returned.
	    		int postPosition = codeSource.indexOf(";",prePositon);
	    		if(postPosition>=0){
					// The value runs from four characters past the start of the key match up to
					// the ";", excluding it.
					String encSource = codeSource.substring(prePositon+4, postPosition);
					String souce = PseudoBase64.decode(encSource);
					attribute = new CodeAttribute(souce);
	    		}
    		}
    	}
    	return attribute;
	}
	/**
	 * 获取未解码的输入码
	 */
	public static String getNoteP(String codeSource) {
		if(codeSource==null){
			return null;
		}
		String result = null;
		
    	int prePositon = codeSource.indexOf("NOTE:");
    	if(prePositon>=0){
    		prePositon = codeSource.indexOf(BusDescKey.ALL_LOGID+BusDescKey.SEPERATOR_PRE,prePositon+5);
    		if(prePositon>=0){
	    		int postPosition = codeSource.indexOf(";",prePositon);
	    		if(postPosition>=0){
	    			result = codeSource.substring(prePositon+4, postPosition);
	    		}
    		}
    	}
    	return result;
	}
	
	/**
	 * 解码输入码
	 */
	public static String decodeDnctoString(String codeSource) {
		if(codeSource==null){
			return null;
		}
		String result = null;
    	int prePositon = codeSource.indexOf("NOTE:");
    	if(prePositon>=0){
    		prePositon = codeSource.indexOf(BusDescKey.ALL_LOGID+BusDescKey.SEPERATOR_PRE,prePositon+5);
    		if(prePositon>=0){
	    		int postPosition = codeSource.indexOf(";",prePositon);
	    		if(postPosition>=0){
					String encSource = codeSource.substring(prePositon+4, postPosition);
					result = PseudoBase64.decode(encSource);
	    		}
    		}
    	}
    	return result;
	}
	
	/**
	 * 修改输入码
	 */
	public static String updateNoteP(String codeSource,String newlog) {
		StringBuffer buffer = new StringBuffer();
		String result;
		if(codeSource==null){
			result = null;
		}else if(newlog!=null){
			int prePositon = codeSource.indexOf("NOTE:");
			if(prePositon>=0){
				prePositon = codeSource.indexOf(BusDescKey.ALL_LOGID+BusDescKey.SEPERATOR_PRE,prePositon+5);
				if(prePositon>=0){
					int postPosition = codeSource.indexOf(";",prePositon);
					if(postPosition>=0){
						// Everything up to the value start and everything from the ";" onward is
						// kept, so only the value between them changes; newlog is inserted exactly
						// as given, without encoding.
						buffer.append(codeSource.substring(0,prePositon+4));
						buffer.append(newlog);
						buffer.append(codeSource.substring(postPosition));
						result = buffer.toString();
					}else{
						result = codeSource;
					}
				}else{
					result = codeSource;
				}
			}else{
				result = codeSource;
			}
		}else{
			// A null newlog leaves the string untouched.
			result = codeSource;
		}
		return result;
	}
	

}
