/*
 * Validates a new password and its confirmation, then posts them with the stored phone number and
 * a verification value to the set-password endpoint, and reports the outcome through the
 * RestPWDInerface callbacks. restPwd is the entry point and calls sendRest only after validation
 * passes. sendRest builds the request body with makeParams, and parseResult maps the reply to
 * restSuccess or restFailed. setPhoneNum must be called before restPwd, because makeParams reads
 * the phoneNum field.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.RestPWDInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.ErrorCode;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RestPwdController {
	
	private RestPWDInerface li; 
	private String phoneNum;
	
	public RestPwdController(RestPWDInerface li){
		this.li = li;
	}
	
	/**
	 * Each rejection reports the same pwdillegal message; for example "abc123" and "abc124" can
	 * both pass matchPwd and still be rejected by the equality check below.
	 */
	public void restPwd(String pwd,String confirmpwd,final String ver){
		if(StringUtils.isBlank(pwd) || !CommonUtils.matchPwd(pwd)){
			li.inputError(R.string.pwdillegal);
		}else if(StringUtils.isBlank(confirmpwd) || !CommonUtils.matchPwd(confirmpwd)){
			li.inputError(R.string.pwdillegal);
		}else {
			if(!StringUtils.isEquals(pwd, confirmpwd)){
				li.inputError(R.string.pwdillegal);
				return;
			}
			sendRest(pwd,ver);
		}
	}

	private void sendRest(String pwd,String ver) {
		String json = makeParams(pwd,ver);
		// makeParams returns null on a JSON error; in that case no dialog opens and no callback
		// fires.
		if(!StringUtils.isBlank(json)){
			HttpStringParams params = CommonUtils.makeParams(json);
			li.showLoadingDialog();
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.post("https://api.app.example/webUser/" + InterfaceMethod.setPwd, params, new StringCallBack() {
				
				@Override
				public void onSuccess(String t) {
					li.dismissLoadingDialog();
					parseResult(t);
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					li.dismissLoadingDialog();
					li.restFailed();
				}
			});
		}
	}
	

	private void parseResult(String t) {
		try {
			JSONObject object = new JSONObject(t);
			ErrorCode code = CommonUtils.parseCode(object);
			// Any code other than responseOK counts as failure.
			if(ObjectUtils.isEquals(code, ErrorCode.responseOK)){
				li.restSuccess();
			}else {
				li.restFailed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			li.restFailed();
		}
	}

	private String makeParams(String pwd,String ver){
		JSONObject object = new JSONObject();
		try {
			object.put("phoneNo", phoneNum);
			object.put("pwd", pwd);
			object.put("ver", ver);
			object = CommonUtils.addOS(object);
		} catch (JSONException e) {
			return null;
		}
		return object.toString();
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
