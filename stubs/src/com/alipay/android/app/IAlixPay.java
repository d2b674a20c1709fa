// Stand-in for the secure-pay app's payment service (com.alipay.android.app.IAlixPay, reached over AIDL
// in the real app). That app is a billing host that cannot be had here: this stand-in takes no money and
// makes no key or sign, and answers every order as not paid (resultStatus 4000).
package com.alipay.android.app;

public class IAlixPay {
	public String Pay(String orderInfo) {
		return "resultStatus={4000};memo={订单支付失败};result={}";
	}
}
