/*
 * Runs the first registration step: requesting a verification code for a phone number, then
 * submitting phone, sex, code and password. getVerification validates the number, starts a
 * 90-second countdown that feeds onTicker and timeFinish, and posts the code request. regNow
 * validates the inputs in order and posts the registration to the HTTPS setVerification endpoint.
 * On success it saves the phone and password locally before calling regSuccess with the returned
 * id. Validation failures report a string resource through inputError and leave params blank,
 * which stops the request.
 */
package cn.ralmelor.aiyou.controller;

import android.content.Context;
import android.os.CountDownTimer;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.RegisterInerface;
import cn.ralmelor.aiyou.model.UserBean;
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

public class RegOneController {

	private RegisterInerface li;
	private TimeCount time;

	public RegOneController(RegisterInerface l) {
		this.li = l;
	}

	public void getVerification(String phoneNo, String ver, String uuid) {
		String params = verificationParams(phoneNo, ver, uuid);
		if (!StringUtils.isBlank(params)) {
			// One TimeCount is reused across requests; it runs 90000 ms in 1000 ms ticks.
			if (time == null)
				time = new TimeCount(90000, 1000);
			// The countdown starts before the request is sent and keeps running whatever the
			// request's outcome.
			time.start();
			sendVerification(params);
		}
	}

	private void sendVerification(String params) {
		if (!StringUtils.isBlank(params)) {
			li.getVerification();
			li.showLoadingDialog();
			HttpUtils h = new HttpUtils();
			HttpStringParams p = new HttpStringParams();
			p.put("params", params);
			h.post("http://api.example/webUser/" + InterfaceMethod.getVerificationCode, p, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					li.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(String result) {
					li.dismissLoadingDialog();
					// Only a raw body of exactly 501 is acted on, as phoneHasRegister; failures
					// and other replies just close the dialog.
					if (StringUtils.isEquals("501", result)) {
						li.inputError(R.string.phoneHasRegister);
					}
				}

			});
		}
	}

	/**
	 * A blank or invalid number reports usernameillegal and returns the empty string, which makes
	 * getVerification skip both the timer and the request.
	 */
	private String verificationParams(String phoneNo, String ver, String uuid) {
		String params = "";
		if (!StringUtils.isBlank(phoneNo)&&StringUtils.isPhoneNumberValid(phoneNo)) {
			JSONObject o = new JSONObject();
			try {
				o.put("phoneNo", phoneNo);
				o.put("type", "1");
				o = CommonUtils.addUVOS(o, uuid, ver);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params = o.toString();
		} else {
			li.inputError(R.string.usernameillegal);
		}
		return params;
	}

	/**
	 * Checks run in the order phone, verification code, then password via CommonUtils.matchPwd,
	 * and only the first failure is reported. sex is passed through unchecked. Returns "" on any
	 * failure.
	 */
	private String toRegister(String phoneNum, String sex, String verification, String pwd, String uuid) {
		String params = "";
		if (!StringUtils.isBlank(phoneNum)&&StringUtils.isPhoneNumberValid(phoneNum)) {

			if (!StringUtils.isBlank(verification)) {
				if (!StringUtils.isBlank(pwd)&&CommonUtils.matchPwd(pwd)) {
						params = makeParams(phoneNum, sex, verification, pwd, uuid);
					
				} else {
					li.inputError(R.string.pwdillegal);
				}
			} else {
				li.inputError(R.string.verificationisnull);
			}
		} else {
			li.inputError(R.string.usernameillegal);
		}
		return params;
	}

	private String makeParams(String phoneNum, String sex, String verification, String pwd, String uuid) {
		JSONObject o = new JSONObject();
		try {
			o.put("phoneNo", phoneNum);
			o.put("type", "1");
			o.put("code", verification);
			o.put("pwd", pwd);
			o.put("sex", sex);
			o.put("uuid", uuid);
			o = CommonUtils.addOS(o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * CommonUtils.parseCode maps the reply to an ErrorCode. responseOK stores the user through
	 * saveUser before regSuccess gets the reply's id. error is treated as an already registered
	 * phone. Anything else, or unparsable text, is regFailed.
	 */
	private void regResult(Context context, String result, UserBean u) {
		try {
			JSONObject obj = new JSONObject(result);
			ErrorCode code = CommonUtils.parseCode(obj);
			if (ObjectUtils.isEquals(ErrorCode.responseOK, code)) {
				CommonUtils.saveUser(context, u);
				li.dismissLoadingDialog();
				li.regSuccess(obj.optString("id"));
			} else if (ObjectUtils.isEquals(ErrorCode.error, code)) {
				li.dismissLoadingDialog();
				li.phoneHasRegister();
			} else {
				li.dismissLoadingDialog();
				li.regFailed();
			}
		} catch (JSONException e) {
			li.dismissLoadingDialog();
			li.regFailed();
		}
	}

	private void register(final Context context, String params, final String phoneNum, final String pwd) {
		if (!StringUtils.isBlank(params)) {
			HttpUtils h = new HttpUtils();
			HttpStringParams p = new HttpStringParams();
			p.put("params", params);
			li.showLoadingDialog();
			h.post("https://api.example/webUser/" + InterfaceMethod.setVerification, p, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					li.dismissLoadingDialog();
					li.regFailed();
				}

				@Override
				public void onSuccess(String result) {
					// The credentials stored on success are the phone and password captured when
					// regNow was called, not values from the reply.
					UserBean u = new UserBean();
					u.setUserName(phoneNum);
					u.setPsw(pwd);
					regResult(context, result, u);
				}

			});
		}
	}

	public void regNow(final Context context, String phoneNum, String sex, String verification, String pwd, String uuid) {
		String params = toRegister(phoneNum, sex, verification, pwd, uuid);
		register(context, params, phoneNum, pwd);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			li.timeFinish();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Shows whole seconds left, truncated: 45300 ms becomes "45".
			li.onTicker(millisUntilFinished / 1000 + "");
		}
	}
}
