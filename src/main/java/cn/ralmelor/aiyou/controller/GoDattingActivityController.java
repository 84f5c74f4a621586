/*
 * Sends date-invitation actions about one target user to the dateOperate endpoint. call() posts
 * operate "5" and ignores the reply, while send(message) posts operate "6" with the message text
 * and reports the outcome through GoDattingInerface. setId must be called first, because both
 * payloads send the stored id as "tid".
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.GoDattingInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoDattingActivityController {

	private String id;// 用户的id

	private GoDattingInerface tListener;

	public GoDattingActivityController(GoDattingInerface tListener) {
		super();
		this.tListener = tListener;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 与服务器建立连接
	 */
	private void sendOperate(String params) {
		if(!StringUtils.isBlank(params)) {
			HttpStringParams stringParams = CommonUtils.makeParams(params);
			HttpUtils httpUtils = new HttpUtils();
			String urlStr = "http://app-server.example/webUser/" + InterfaceMethod.dateOperate;
			// The reply and any failure are ignored, so a call action never reaches the listener.
			httpUtils.post(urlStr, stringParams, new StringCallBack() {
				
				@Override
				public void onSuccess(String result) {
					//提交成功,直接返回
				}
			});
		}
	}
	
	/**
	 * 与服务器建立连接
	 */
	private void sendMessage(String params) {
		if (!StringUtils.isBlank(params)) {
			HttpStringParams stringParams = CommonUtils.makeParams(params);
			HttpUtils httpUtils = new HttpUtils();
			String urlStr = "http://app-server.example/webUser/"
					+ InterfaceMethod.dateOperate;
			httpUtils.post(urlStr, stringParams, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					tListener.sendFailed();
				}

				@Override
				public void onSuccess(String result) {
					// The dialog is dismissed before the result is interpreted.
					tListener.dismissLoadingDialog();
					parseResult(result);
				}
			});
		}
	}
	
	/**
	 * 解析后台返回的code，做出相对应的反应
	 * @param str
	 */
	private void parseResult(String str) {	
		// Compares the whole response body, not a parsed code field: a body of exactly "201" gives
		// sendAgain, "202" gives sendLimt, and any other body, including a JSON object, gives
		// sendFailed.
		if(ObjectUtils.isEquals("200", str)) {
			tListener.sendSuccess();
		} else if(ObjectUtils.isEquals("201", str)){
			tListener.sendAgain();
		} else if(ObjectUtils.isEquals("202", str)) {
			tListener.sendLimt();
		} else {
			tListener.sendFailed();
		}
	}

	/**
	 * 邀约打电话点击事件
	 */
	public void call() {
		sendOperate(getOperateParams());
	}
	
	/**
	 * 邀约留言点击事件
	 * @param str
	 */
	public void send(String str) {
		// A blank message is rejected locally and no request is sent.
		if(StringUtils.isBlank(str)) {
			tListener.inputError(R.string.messageisnull);
		} else {
			sendMessage(getMessageParams(str));
		}
	}
	
	/** 留言时的请求参数 */
	private String getMessageParams(String message) {
		JSONObject json = new JSONObject();

		try {
			json.put("tid", id);
			// Operate "6" marks a message and "5" in getOperateParams marks a call; both use type
			// "1".
			json.put("operate", "6");
			json.put("type", "1");
			json.put("message", message);
			json = CommonUtils.addUidOS(json);
		} catch (JSONException e) {
			// On a JSON error the partly built object is still serialized and sent.
			e.printStackTrace();
		}
		return json.toString();
	}
	
	/** 电话时提交的操作参数 */
	private String getOperateParams() {
		JSONObject json = new JSONObject();

		try {
			json.put("tid", id);
			json.put("operate", "5");
			json.put("type", "1");
			json = CommonUtils.addUidOS(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
