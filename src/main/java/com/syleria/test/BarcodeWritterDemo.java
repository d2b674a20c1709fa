/*
 * Demo that encodes a fixed Chinese text as a 300×300 QR code and writes it out as a JPEG through
 * MatrixToImageWriterFeng.
 */
package com.syleria.test;

import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.syleria.MatrixToImageWriterFeng;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

public class BarcodeWritterDemo {
	public static void main(String[] args) throws IOException {
		// ARGB value with opaque alpha, zero red, full green and zero blue.
		int GREEN = 0xFF00FF00;

		String path = "f://test";

		try {
			Hashtable hints = new Hashtable(2);
			hints.put(EncodeHintType.ERROR_CORRECTION,ErrorCorrectionLevel.H);
			// GB2312 is the charset used to encode the Chinese content inside the code.
			hints.put(EncodeHintType.CHARACTER_SET, "GB2312");
			BitMatrix byteMatrix = new com.google.zxing.MultiFormatWriter().encode("二维码生成演示", com.google.zxing.BarcodeFormat.QR_CODE, 300, 300, hints);
			File file = new File(path+ ".jpg");
			// 将数据写入文件
			MatrixToImageWriterFeng.writeToFile(MatrixToImageWriterFeng.toBufferedImage(byteMatrix, GREEN,false,0xFF0000FF), "jpg", file);

		} catch (Exception e1) {
			// Failures are only printed, and main still returns normally.
			e1.printStackTrace();
		}
	}
}
