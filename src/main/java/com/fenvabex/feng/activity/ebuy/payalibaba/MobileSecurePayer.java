/*
 * Runs a blocking IAlixPay call on a new thread and delivers its reply string to a Handler as the
 * message's obj under the caller's what code. mbPaying rejects a second pay while one is running.
 */
package com.fenvabex.feng.activity.ebuy.payalibaba;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.IAlixPay;

/**
 * 调用安全支付服务付款，应答串（resultStatus={..};memo={..};result={..}）
 * 以what发给callback
 */
public class MobileSecurePayer {
	/**
	 * Set before the thread starts and cleared when the call returns, just before the message is
	 * sent.
	 */
	private boolean mbPaying = false;

	/**
	 * @return 已发起支付时为true；上一笔还在支付中时为false
	 */
	public boolean pay(final String strOrderInfo, final Handler callback,
			final int myWhat, Activity activity) {
		if (mbPaying) {
			return false;
		}
		mbPaying = true;
		new Thread(new Runnable() {
			public void run() {
				// Blocks on the worker thread, never on the caller's thread.
				String strRet = new IAlixPay().Pay(strOrderInfo);
				mbPaying = false;
				// The message runs on the Handler's own looper, so the callback can update UI when
				// that Handler belongs to the main thread.
				Message msg = callback.obtainMessage(myWhat, strRet);
				callback.sendMessage(msg);
			}
		}).start();
		return true;
	}
}
