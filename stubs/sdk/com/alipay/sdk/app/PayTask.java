// Stand-in for Alipay's PayTask: every order stays unpaid (resultStatus 6001; 9000 would mean paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={unpaid};result={}";
	}
}
