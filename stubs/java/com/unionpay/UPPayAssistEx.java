// Stand-in for the UnionPay payment plugin's entry (billing): the plugin is never found, so a payment stays unpaid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

	public static final int PLUGIN_NOT_FOUND = -1;

	public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
		return PLUGIN_NOT_FOUND;
	}
}
