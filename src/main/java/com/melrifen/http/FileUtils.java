/*
 * Reads a whole file into a byte array, copying 1024-byte chunks into a growing buffer and closing
 * the input stream even when a read fails.
 */
package com.melrifen.http;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

	/**
	 * 读取文件的全部字节
	 */
	public static byte[] readFileStream(String fileName) throws IOException {
		InputStream in = new FileInputStream(fileName);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
