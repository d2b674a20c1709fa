/*
 * Maps a file name's extension to a MIME type by a linear search over a fixed table of extension
 * and type pairs.
 */
package com.melrifen.http;

import java.io.File;

/**
 * MIME type of a file, from its extension (any case); the wildcard type when the extension is unknown.
 */
public class FileType {

	/**
	 * Keys include the leading dot and are all lowercase, which is the form getType compares
	 * against.
	 */
	private static final String[][] MIME_TABLE = {
			{ ".3gp", "video/3gpp" }, { ".3gpp", "audio/3gpp" }, { ".amr", "audio/amr" },
			{ ".mid", "audio/midi" }, { ".midi", "audio/midi" }, { ".mp3", "audio/mpeg" },
			{ ".wav", "audio/x-wav" }, { ".jpg", "image/jpeg" }, { ".jpeg", "image/jpeg" },
			{ ".gif", "image/gif" }, { ".png", "image/png" }, { ".bmp", "image/bmp" },
			{ ".cmx", "image/x-cmx" }, { ".mp4", "video/mp4" }, { ".sis", "application/vnd.symbian.install" },
			{ ".swf", "application/x-shockwave-flash" }, { ".flv", "video/x-flv" },
			{ ".txt", "text/plain" }, { ".apk", "application/vnd.android.package-archive" } };

	public String getType(String filePath) {
		// The last dot wins, so 'a.tar.png' gives '.png'; a dot only in a folder name, as in
		// 'dir.d/file', yields '.d/file', which matches nothing and falls to the wildcard.
		int dot = filePath.lastIndexOf('.');
		if (dot >= 0) {
			// The extension keeps its dot and is lowercased, so 'PHOTO.JPG' becomes '.jpg' and
			// maps to image/jpeg.
			String end = filePath.substring(dot).toLowerCase();
			for (String[] pair : MIME_TABLE) {
				if (pair[0].equals(end)) {
					return pair[1];
				}
			}
		}
		return "*/*";
	}

	public String getMIMEType(File file) {
		return getType(file.getName());
	}
}
