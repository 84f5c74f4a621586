// Stand-in for UnionPay's payment plug-in (UPPayAssistEx). UnionPay is a billing service that
// cannot be had here, so every payment answers "fail" (unpaid).
package com.unionpay;

import android.app.Activity;

public class UPPayAssistEx {

	/**
	 * Pays the trade number tn in the given mode ("00" live, "01" test) and returns the pay
	 * result: "success", "fail" or "cancel". The stand-in never takes a payment.
	 */
	public static String startPay(Activity activity, String tn, String mode) {
		return "fail";
	}
}
