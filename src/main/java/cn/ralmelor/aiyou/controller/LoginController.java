/*
 * Validates the phone number and password, builds the login JSON through UserBusiness, and posts
 * it over HTTPS to the login endpoint. On a responseOK code it saves the parsed user with
 * CommonUtils.saveUser and then signals loginSuccess. login drives the flow: toLogin returns an
 * empty string on bad input, which stops the request, and loginResult maps ErrorCode values to
 * LoginInerface callbacks, dismissing the loading dialog on every path.
 */
package cn.ralmelor.aiyou.controller;

import android.content.Context;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.LoginInerface;
import cn.ralmelor.aiyou.model.UserBean;
import cn.ralmelor.aiyou.model.business.UserBusiness;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.ErrorCode;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginController {

	private LoginInerface li;

	private UserBusiness userBusiness;

	public LoginController(LoginInerface li) {
		super();
		this.li = li;
	}

	/**
	 * Returns "" after reporting the first invalid field; the phone is checked first, so when both
	 * fields are bad only the phone error is shown. A valid login also carries the app version and
	 * the phone's IMEI.
	 */
	private String toLogin(Context context, String userName, String pwd) {
		String attempLogin = "";
		if (StringUtils.isBlank(userName)
				|| !StringUtils.isPhoneNumberValid(userName)) {
			li.inputError(R.string.usernameillegal);
		} else if (StringUtils.isBlank(pwd) || !CommonUtils.matchPwd(pwd)) {
			li.inputError(R.string.pwdillegal);
		} else {
			userBusiness = new UserBusiness();
			JSONObject json = userBusiness.spelltLoginJson(userName, pwd,
					SystemUtils.getAppVersion(context),
					SystemUtils.getPhoneIMEI(context));
			attempLogin = json.toString();
		}
		return attempLogin;
	}

	/**
	 * 判断code
	 * 
	 * @param json
	 */
	private void loginResult(Context context, String json, String phoneNum,
			String pwd) {
		JSONObject mainJson;
		try {
			mainJson = new JSONObject(json);
			// parseCode turns the response into an ErrorCode; responseFailed and any unlisted code
			// both show loginfailed, and accountRefuse has its own message.
			ErrorCode code = CommonUtils.parseCode(mainJson);
			if (ObjectUtils.isEquals(ErrorCode.responseOK, code)) {
				li.dismissLoadingDialog();
				// The user is saved before loginSuccess, so the listener already sees the stored
				// user.
				saveUserInfo(context, json, phoneNum, pwd);
				li.loginSuccess();
			} else if (ObjectUtils.isEquals(ErrorCode.accountRefuse, code)) {
				li.dismissLoadingDialog();
				li.loginFailed(R.string.accountRefuse);
			} else if (ObjectUtils.isEquals(ErrorCode.responseFailed, code)) {
				li.dismissLoadingDialog();
				li.loginFailed(R.string.loginfailed);
			} else {
				li.dismissLoadingDialog();
				li.loginFailed(R.string.loginfailed);
			}
		} catch (JSONException e) {
			li.dismissLoadingDialog();
			li.loginFailed(R.string.connecterror);
		}
	}

	private void saveUserInfo(Context context, String json, String phoneNum,
			String pwd) {
		userBusiness = new UserBusiness();
		UserBean bean = userBusiness.parseLoginJson(json);
		// The saved bean takes the phone number and password the user typed.
		bean.setUserName(phoneNum);
		bean.setPsw(pwd);
		CommonUtils.saveUser(context, bean);
	}

	/**
	 * 与服务器建立连接
	 */
	public void login(final Context context, String userName, final String pwd) {
		// Captured as a final variable so the callback can pass it to saveUserInfo.
		final String phoneNum = userName;
		String attempLogin = toLogin(context, userName, pwd);
		if (!StringUtils.isBlank(attempLogin)) {
			HttpUtils httpUtils = new HttpUtils();
			HttpStringParams params = new HttpStringParams();
			// The payload goes in a single "params" field built here, not through
			// CommonUtils.makeParams.
			params.put("params", attempLogin);
			li.showLoadingDialog();
			String urlStr = "https://app-server.example/webUser/"
					+ InterfaceMethod.login;
			httpUtils.post(urlStr, params, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					li.dismissLoadingDialog();
					li.loginFailed(R.string.requestfailed);
				}

				@Override
				public void onSuccess(String result) {
					loginResult(context, result, phoneNum, pwd);
				}
			});
		}
	}
}
