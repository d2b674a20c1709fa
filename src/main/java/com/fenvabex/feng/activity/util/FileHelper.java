/*
 * Builds the photo directory path from shared storage settings.
 */
package com.fenvabex.feng.activity.util;

/**
 * 文件目录。
 */
public class FileHelper {

	/** 拍照保存的目录（软件主目录下的photo），以"/"结尾 */
	public static String getPhotoDir() {
		// Reads ActivityUtil.sd and HOMEPATH on every call and does not create the directory.
		return ActivityUtil.sd.getPath() + "/" + ActivityUtil.HOMEPATH + "/photo/";
	}
}
