/*
 * Drives a membership purchase against the order API. memberSelect fixes a product id and price,
 * saveOrder posts them as a one-item order, and weixinpay or unionpay post an order id to the pay
 * endpoint. Each request shows a loading dialog and dismisses it in both callbacks before a parser
 * reads the JSON reply. The parser maps code 200 to a success callback, and 500 or unparsable text
 * to failed(). saveOrder reports only to the MemberPayInterface listener and the pay methods only
 * to the PayInterface listener, so an instance built with one constructor serves only the matching
 * flow.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.MemberPayInterface;
import cn.ralmelor.aiyou.controller.impl.PayInterface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;

import com.tencent.mm.sdk.modelpay.PayReq;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberPayController {

	private MemberPayInterface memberPayInterface;
	private PayInterface payInterface;
	/**
	 * Set only by memberSelect; both stay null until it is called with mode 1, 2 or 3, and
	 * getParams reads them when saveOrder builds the order.
	 */
	private String id;
	private String price;

	public MemberPayController(MemberPayInterface listener) {
		this.memberPayInterface = listener;
	}

	public MemberPayController(PayInterface listener) {
		this.payInterface = listener;
	}

	/**
	 * Mode 1 gives id 999 at price 5000, mode 2 gives 999 at 2000, and mode 3 gives 666 at 1000.
	 * Any other mode leaves the previous choice in place. It must run before saveOrder.
	 */
	public void memberSelect(int mode) {
		switch (mode) {
		case 1:
			id = "999";
			price = "5000";
			break;
		case 2:
			id = "999";
			price = "2000";
			break;
		case 3:
			id = "666";
			price = "1000";
			break;
		}
	}

	public void saveOrder() {
		HttpUtils h = new HttpUtils();
		String params = getParams();
		if (!StringUtils.isBlank(params)) {
			this.memberPayInterface.showLoadingDialog();
			HttpStringParams p = CommonUtils.makeParams(params);
			h.post("http://api.example/order/"
					+ InterfaceMethod.saveOrder, p, new StringCallBack() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					memberPayInterface.dismissLoadingDialog();
					memberPayInterface.failed();
				}

				@Override
				public void onSuccess(String result) {
					memberPayInterface.dismissLoadingDialog();
					parseResult(result);
				}
			});
		}
	}
	
	public void weixinpay(String orderID) {
		HttpUtils h = new HttpUtils();
		// Paytype "2" is what separates this request from unionpay's, which posts the same order
		// id with "3" to the same endpoint.
		String params = getPayParams(orderID,"2");
		if (!StringUtils.isBlank(params)) {
			this.payInterface.showLoadingDialog();
			HttpStringParams p = CommonUtils.makeParams(params);
			h.post("http://api.example/order/"
					+ InterfaceMethod.pay, p, new StringCallBack() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					payInterface.dismissLoadingDialog();
					payInterface.failed();
				}

				@Override
				public void onSuccess(String result) {
					payInterface.dismissLoadingDialog();
					parseWeiXinResult(result);
				}
			});
		}
	}
	
	public void unionpay(String orderID) {
		HttpUtils h = new HttpUtils();
		String params = getPayParams(orderID,"3");
		if (!StringUtils.isBlank(params)) {
			this.payInterface.showLoadingDialog();
			HttpStringParams p = CommonUtils.makeParams(params);
			h.post("http://api.example/order/"
					+ InterfaceMethod.pay, p, new StringCallBack() {
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					payInterface.dismissLoadingDialog();
					payInterface.failed();
				}

				@Override
				public void onSuccess(String result) {
					payInterface.dismissLoadingDialog();
					parseUnionResult(result);
				}
			});
		}
	}
	
	/**
	 * Code 200 passes the reply's tn field to unionpaysuccess, and 500 or non-JSON text calls
	 * failed(). Any other code gives no callback; the dialog is already dismissed by then.
	 */
	protected void parseUnionResult(String result) {
		try {
			JSONObject o = new JSONObject(result);
			String code = o.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				String orderid = o.optString("tn");
				payInterface.unionpaysuccess(orderid);
			} else if (StringUtils.isEquals(code, "500")) {
				payInterface.failed();
			}

		} catch (JSONException e) {
			payInterface.failed();
		}
	}

	protected void parseWeiXinResult(String result) {
		try {
			JSONObject o = new JSONObject(result);
			String code = o.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				String prepayid = o.optString("prepayid");
				String noncestr = o.optString("noncestr");
				String timestamp = o.optString("timestamp");
				String pg = o.optString("pg");
				String signStr = o.optString("sign");
				// The request is built from the server's prepayid, noncestr, timestamp, pg and
				// sign fields plus fixed app and partner ids. Any field missing from the reply
				// becomes an empty string through optString.
				PayReq req = new PayReq();
				req.appId = "YOUR_WECHAT_APP_ID";
				req.partnerId = "YOUR_WECHAT_PARTNER_ID";
				req.prepayId = prepayid;
				req.nonceStr = noncestr;
				req.timeStamp = timestamp;
				req.packageValue = pg;
				req.sign = signStr;
				payInterface.weixinsuccess(req);
			} else if (StringUtils.isEquals(code, "500")) {
				payInterface.failed();
			}

		} catch (JSONException e) {
			payInterface.failed();
		}
	}
	
	/**
	 * Builds orderId and paytype plus whatever CommonUtils.addUidOS adds. If a step throws, the
	 * object filled so far is still returned and sent.
	 */
	private String getPayParams(String orderID,String paytype) {
		JSONObject p = new JSONObject();
		try {
			p.put("orderId", orderID);
			p.put("paytype", paytype);
			p = CommonUtils.addUidOS(p);
		} catch (Exception e) {
			return p.toString();
		}
		return p.toString();
	}

	private void parseResult(String result) {
		try {
			JSONObject o = new JSONObject(result);
			String code = o.optString("code");
			if(StringUtils.isEquals(code, "200")){
				String orderID = o.optString("orderid");
				memberPayInterface.success(orderID);
			}else if(StringUtils.isEquals(code, "500")){
				memberPayInterface.failed();
			}
			
		} catch (JSONException e) {
			memberPayInterface.failed();
		}
	}

	/**
	 * For memberSelect(3) the body is
	 * {"amount":"1000","productArr":[{"prouctId":"666","price":"1000","count":"1"}]} plus the
	 * addUidOS fields. amount equals the single item's price because count is fixed at 1.
	 */
	private String getParams() {
		JSONObject p = new JSONObject();
		try {
			p.put("amount", price);
			JSONArray ja = new JSONArray();
			JSONObject o = new JSONObject();
			o.put("prouctId", id);
			o.put("price", price);
			o.put("count", "1");
			ja.put(o);
			p.put("productArr", ja);
			p = CommonUtils.addUidOS(p);
		} catch (Exception e) {
			return p.toString();
		}
		return p.toString();
	}
}
