/*
 * Fetches the user's mail list from the mail endpoint and reports exactly one of loadData,
 * loadNodata or loadError to MailListener. getMail signals loadingPage, sends the uid/OS payload,
 * and passes the response through parseResult, parsesCode and createDataBeen. The last of these
 * parses the entries with the ADInfModel created in the constructor.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.MailListener;
import cn.ralmelor.aiyou.model.ADInf;
import cn.ralmelor.aiyou.model.business.ADInfModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MailController {

	private MailListener alistener;
	
	private ADInfModel model;
	
	public MailController(MailListener c) {
		super();
		this.alistener=c;
		model=new ADInfModel();
	}

	public void getMail() {
		alistener.loadingPage();
		JSONObject mainJson=new JSONObject();
		try {
			mainJson=CommonUtils.addUidOS(mainJson);
		} catch (JSONException e) {
			// These early returns come after loadingPage and send no further callback.
			return;
		}
		String str=mainJson.toString();
		if(StringUtils.isBlank(str)) {
			return;
		}
		HttpStringParams stringParams = CommonUtils.makeParams(str);
		HttpUtils httpUtils = new HttpUtils();
		String urlStr = "http://app-server.example/webUser/"
				+ InterfaceMethod.mail;
		httpUtils.post(urlStr, stringParams,
				new StringCallBack() {

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						alistener.loadError();
					}
					
					@Override
					public void onSuccess(String result) {
						parseResult(result);
					}
				});
	}
	
	/**
	 * 解析服务器返回的数据
	 * @param str
	 */
	private void parseResult(String str) {
		try {
			JSONObject mainJson=new JSONObject(str);
			// JSON errors thrown by parsesCode or parseMailInfo are caught here and become
			// loadError.
			parsesCode(mainJson, str);
		} catch (JSONException e) {
			alistener.loadError();
		}
	}
	
	/**
	 * 判断code
	 * @param mainJson
	 * @param str
	 */
	private void parsesCode(JSONObject mainJson, String str) throws JSONException {
		String code=mainJson.optString("code");
		// "200" parses the list, "201" means no mail, and any other code, including a missing one
		// (""), is an error.
		if(StringUtils.isEquals(code, "200")) {
			createDataBeen(str);
		} else if(StringUtils.isEquals(code, "201")) {
			alistener.loadNodata();
		} else {
			alistener.loadError();
		}
	}
	
	/**
	 * 解析出结果
	 * @param str
	 */
	private void createDataBeen(String str) throws JSONException {
		List<ADInf> mailList=model.parseMailInfo(str);
		// A "200" reply with an empty list is also treated as no data.
		if(mailList.size()>0) {
			alistener.loadData(mailList);
		} else {
			alistener.loadNodata();
		}	
	}
}
