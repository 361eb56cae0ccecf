// Stand-in for Alipay's PayTask (billing). Payments cannot be made here: pay() answers at once
// with an unpaid result, resultStatus={6001};memo={用户取消支付};result={}. Nothing in the app
// sets paid; a test may set it to true (by reflection), and pay() then answers
// resultStatus={9000};memo={支付成功};result={}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		if (paid) {
			return "resultStatus={9000};memo={支付成功};result={}";
		}
		return "resultStatus={6001};memo={用户取消支付};result={}";
	}
}
