// Stand-in for the WeChat SDK's IWXAPI: hands requests on to the WeChat client.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {

	/**
	 * Hands the payment request to WeChat. Returns false when it could not be handed on (the
	 * request is then unpaid).
	 */
	public boolean sendReq(PayReq req);
}
