/*
 * Signs and verifies with SHA1-with-RSA through java.security. Keys are decoded from Base64, and
 * content is turned into UTF-8 bytes on both sides so that sign and doCheck agree on the signed
 * data.
 */
package com.fenvabex.feng.activity.ebuy.payalibaba;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA1withRSA签名与验签，密钥为Base64编码（私钥PKCS#8，公钥X.509）
 */
public class Rsa {
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * @return Base64编码的签名；密钥无效时为null
	 */
	public static String sign(String content, String privateKey) {
		try {
			// The private key must be Base64 of PKCS#8 bytes; anything else throws and ends in the
			// null return.
			PrivateKey priKey = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(priKey);
			signature.update(content.getBytes("utf-8"));
			// NO_WRAP gives single-line Base64 with no line breaks, so the signature can sit
			// inside a request string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * @return 签名与内容相符时为true；密钥或签名无效时为false
	 */
	public static boolean doCheck(String content, String sign, String publicKey) {
		try {
			// The public key must be Base64 of X.509 SubjectPublicKeyInfo bytes.
			PublicKey pubKey = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));
			// Returns false on a mismatch. A malformed signature may throw instead, which the
			// catch also turns into false.
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
