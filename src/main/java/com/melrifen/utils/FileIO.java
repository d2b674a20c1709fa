package com.melrifen.utils;

import android.os.Environment;

import com.melrifen.exception.MelrifenException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class FileIO {

	public static String fileName = "AppLog.txt";// 定义日志文件名
	public static String operateLine = System.getProperty("file.separator");
	private boolean isCard = true;

	/**
	 * True only while external storage reports MEDIA_MOUNTED; any exception counts as no card.
	 */
	public static boolean isCardHave() {
		boolean is = false;
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())) {
				is = true;
			}

		} catch (Exception e) {
			is = false;
		}
		return is;
	}

	/**
	 * Entries are separated by "\n" with none at the end: a new file gets the bare text, later
	 * calls append "\n" first.
	 */
	public static void WriteTo(String stringToWrite) throws MelrifenException {
		if (!isCardHave()) {
			throw new MelrifenException("未发现SD卡");			
		}
		
		String foldername = Environment.getExternalStorageDirectory()
				.getPath() + operateLine + "melrifen";
		File folder = new File(foldername);
		// mkdir creates only the last folder level, and its result is not checked; a failure shows
		// up later as a write error.
		if (folder == null || !folder.exists()) {
			folder.mkdir();// 建一个文件夹
		}
		OutputStreamWriter osw = null;

		File targetFile = new File(foldername + operateLine + fileName);
		try {
			if (!targetFile.exists()) {
				targetFile.createNewFile();
				osw = new OutputStreamWriter(new FileOutputStream(targetFile),
						"utf-8");
				osw.write(stringToWrite);
			} else {
				osw = new OutputStreamWriter(new FileOutputStream(targetFile,
						true), "utf-8");
				osw.write("\n" + stringToWrite);
				osw.flush();
			}
		} catch (Exception e) {
			// The cause is dropped; callers see only this message.
			throw new MelrifenException("写数据异常...");	
		} finally {
			if (osw != null) {
				try {
					osw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * readLine strips line ends, so the lines are joined again with "\n": the text comes back as
	 * WriteTo wrote it.
	 */
	public static String ReadFrom() throws MelrifenException {
		if (!isCardHave()) {
			throw new MelrifenException("未发现SD卡");
		}

		String foldername = Environment.getExternalStorageDirectory().getPath()
				+ "/melrifen";
		File folder = new File(foldername);
		if (folder == null || !folder.exists()) {
			folder.mkdir();// 建一个文件夹
		}
		InputStream in = null;
		BufferedReader br = null;

		File targetFile = new File(foldername + operateLine + fileName);
		String readedStr = "";

		try {
			if (!targetFile.exists()) {
				targetFile.createNewFile();
				// Caught by the catch below, so callers see the generic read message, not this
				// one; the empty file created here remains.
				throw new MelrifenException("No File error");
			} else {
				in = new BufferedInputStream(new FileInputStream(targetFile));
				br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
				String tmp = "";
				String separator = "";
				// String concatenation in a loop copies the whole text on every line, so the cost
				// grows quadratically with file size.
				while ((tmp = br.readLine()) != null) {
					readedStr += separator + tmp;
					separator = "\n";
				}
			}
		} catch (Exception e) {
			throw new MelrifenException("读取数据异常...");
		} finally {
			try {
				if (br != null) {
					br.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return readedStr;
	}
}
