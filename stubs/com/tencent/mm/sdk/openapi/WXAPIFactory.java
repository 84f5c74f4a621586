// Stand-in for the WeChat SDK's WXAPIFactory. WeChat is a billing service that cannot be had
// here, so the api it makes hands no request on: every payment stays unpaid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(PayReq req) {
				// no WeChat client to pay in: not sent, unpaid
				return false;
			}
		};
	}
}
