/*
 * Declares payment outcome callbacks: one failure, and two success paths, one carrying a PayReq
 * request object and one carrying a String.
 */
package cn.ralmelor.aiyou.controller.impl;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface PayInterface extends BaseInterface {

	public void failed();
	public void weixinsuccess(PayReq req);
	public void unionpaysuccess(String data);
}
