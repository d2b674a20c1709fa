/*
 * Checks whether the package named by SECURE_PAY_PACKAGE is installed and, if not, shows an
 * install prompt. Callers use the boolean to decide whether to go on to payment.
 */
package com.fenvabex.feng.activity.ebuy.payalibaba;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.fenvabex.feng.activity.R;

/**
 * 检查手机上是否装有安全支付服务
 */
public class MobileSecurePayHelper {
	/** 安全支付服务的包名 */
	public static final String SECURE_PAY_PACKAGE = "com.alipay.android.app";
	private Activity mContext;

	public MobileSecurePayHelper(Activity context) {
		this.mContext = context;
	}

	/**
	 * 装有安全支付服务时返回true；没有时提示先安装并返回false
	 */
	public boolean detectMobile_sp() {
		boolean isExist = true;
		try {
			// Throws NameNotFoundException when the package is absent; flags 0 is enough because
			// only presence matters.
			mContext.getPackageManager().getPackageInfo(SECURE_PAY_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			isExist = false;
		}
		if (!isExist) {
			// Shows the dialog on the activity passed to the constructor, so this must run on the
			// UI thread.
			BaseHelper.showDialog(mContext,
					mContext.getString(R.string.confirm_install_hint),
					mContext.getString(R.string.confirm_install),
					R.drawable.infoicon);
		}
		return isExist;
	}
}
