// Stand-in for the Alipay SDK's payment task (billing): every payment answers "cancelled by the user", so it stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** The SDK's result string; status 6001 is the user's cancel. */
	public String pay(String orderInfo) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
