/*
 * Checks the signature in a payment reply. It takes the result section from the ";"-separated
 * reply, strips its braces, and cuts off the signed part before "&sign_type=". It then reads
 * sign_type and sign from the "&"-separated pairs and verifies with Rsa.doCheck. One of three int
 * codes is returned.
 */
package com.fenvabex.feng.activity.ebuy.payalibaba;

import org.json.JSONObject;

/**
 * 校验安全支付应答中result段的RSA签名
 */
public class ResultChecker {
	/**
	 * Return codes of checkSign.
	 */
	public static final int RESULT_INVALID_PARAM = 0;
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;
	/** 安全支付的公钥 */
	private static final String RSA_ALIPAY_PUBLIC = "RSA_ALIPAY_PUBLIC_PLACEHOLDER";
	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * result段形如 {...&sign_type="RSA"&sign="..."}，签名内容为sign_type之前的部分
	 * 
	 * @return RESULT_CHECK_SIGN_FAILED签名不符，RESULT_INVALID_PARAM没有可校验的签名
	 */
	public int checkSign() {
		int retVal = RESULT_CHECK_SIGN_SUCCEED;
		try {
			String result = BaseHelper.string2JSON(mContent, ";").getString("result");
			// Drops the first and last characters, the braces around the result section.
			result = result.substring(1, result.length() - 1);
			// The signed content is everything before "&sign_type=";
			// a="1"&b="2"&sign_type="RSA"&sign="x" gives a="1"&b="2".
			String signContent = result.substring(0, result.indexOf("&sign_type="));
			JSONObject objResult = BaseHelper.string2JSON(result, "&");
			// Values arrive quoted, so the quotes are stripped before comparing and decoding.
			String signType = objResult.getString("sign_type").replace("\"", "");
			String sign = objResult.getString("sign").replace("\"", "");
			if (signType.equalsIgnoreCase("RSA")
					&& !Rsa.doCheck(signContent, sign, RSA_ALIPAY_PUBLIC)) {
				retVal = RESULT_CHECK_SIGN_FAILED;
			}
		} catch (Exception e) {
			// A missing result, sign_type or sign key, or a result with no "&sign_type=", where
			// indexOf gives -1 and substring throws, lands here.
			retVal = RESULT_INVALID_PARAM;
		}
		return retVal;
	}
}
