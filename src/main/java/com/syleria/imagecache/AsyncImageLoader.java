package com.syleria.imagecache;

import com.fenvabex.feng.activity.util.ActivityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Fetches a file into the app's home folder, where ActivityUtil.fileIsExists finds it by
 * ActivityUtil.getDownloadFileName(url). Runs on the caller's thread: call it from a worker.
 */
public class AsyncImageLoader {

	/**
	 * True when the whole file was written; a failed fetch throws.
	 */
	public boolean download(String url) throws IOException {
		File file = new File(ActivityUtil.getHomePath() + "/" + ActivityUtil.getDownloadFileName(url));
		InputStream in = new URL(url).openStream();
		OutputStream out;
		try {
			out = new FileOutputStream(file);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		boolean done = false;
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			done = true;
		} finally {
			in.close();
			out.close();
			// a broken download leaves no file behind, so it is not taken for a finished one
			if (!done) {
				file.delete();
			}
		}
		return done;
	}
}
