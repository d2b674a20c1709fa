/*
 * Offers an app update and, once the user agrees, downloads the package on a worker thread and
 * opens the system installer. checkUpdateInfo can be called from any thread, because the notice
 * dialog is posted to the main looper. The download thread reports progress, completion and
 * failure as messages to the same handler, which moves the bar, dismisses the dialog and then
 * installs or shows a toast. interceptFlag is shared between the cancel button on the main thread
 * and the download loop.
 */
package com.fenvabex.feng.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenvabex.feng.activity.util.ActivityUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本升级：调用方已比较过服务器版本(/apps/vs/lastVersion.action)，这里提示有新版本，
 * 用户同意后下载新的安装包(显示进度，可取消)，下载完成后打开安装界面。
 */
public class UpdateManager {

	/** 新版本安装包的地址(分享文字中的下载地址是给人看的网页) */
	private static final String APKURL = "http://www.qrapp.example/update.apk";
	/**
	 * Saved under ActivityUtil.getHomePath(); each download overwrites the same file.
	 */
	private static final String APKNAME = "update.apk";

	/**
	 * Message codes the download thread sends to mHandler.
	 */
	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percent from 0 to 100, written by the download thread and read in handleMessage.
	 */
	private int progress;
	/** 取消下载 */
	private volatile boolean interceptFlag = false;
	private File apkFile;

	// 调用方在后台线程中检查版本，对话框和进度统一放到主线程
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, "下载失败，请检查网络后重试", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 提示有新版本
	 * @param serverVersion 服务器上的版本号
	 */
	public void checkUpdateInfo(final String serverVersion) {
		// Posted even from the main thread, so the dialog always opens on it.
		mHandler.post(new Runnable() {
			public void run() {
				showNoticeDialog(serverVersion);
			}
		});
	}

	private void showNoticeDialog(String serverVersion) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		builder.setMessage("发现新版本" + serverVersion + "，是否下载更新？");
		builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		builder.setView(v);
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Only raises the flag; the loop sees it before its next read, stops, and deletes
				// the partial file.
				interceptFlag = true;
			}
		});
		downloadDialog = builder.create();
		downloadDialog.show();

		// Cleared before each download, so an earlier cancel does not stop the new one.
		interceptFlag = false;
		apkFile = new File(ActivityUtil.getHomePath(), APKNAME);
		new Thread(mDownApkRunnable).start();
	}

	private Runnable mDownApkRunnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			InputStream is = null;
			FileOutputStream fos = null;
			try {
				conn = (HttpURLConnection) new URL(APKURL).openConnection();
				conn.connect();
				// A length of -1 means the server gave none; then no progress messages are sent
				// and the bar does not move.
				int length = conn.getContentLength();
				is = conn.getInputStream();
				fos = new FileOutputStream(apkFile);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// The flag is checked before every read, so a cancel stops within one buffer.
				while (!interceptFlag && (numread = is.read(buf)) > 0) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// e.g. 512000 of 2048000 bytes gives 25.
						progress = (int) (((float) count / length) * 100);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				conn.disconnect();
				// A cancelled download sends no message, since the cancel button already dismissed
				// the dialog.
				if (interceptFlag) {
					// 取消时删掉下了一半的安装包
					apkFile.delete();
				} else {
					mHandler.sendEmptyMessage(DOWN_OVER);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as a failed connect or write, dismisses the dialog and shows
				// the retry toast.
				mHandler.sendEmptyMessage(DOWN_FAIL);
			} finally {
				closeQuietly(fos);
				closeQuietly(is);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	};

	/**
	 * Close errors are only printed, so the rest of the cleanup still runs.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 打开安装界面
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// The Android package MIME type makes the system installer open the file.
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
}
