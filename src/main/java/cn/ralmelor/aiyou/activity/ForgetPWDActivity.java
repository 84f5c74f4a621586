/*
 * Drives the forgotten-password screen: the user enters a phone number, requests a verification
 * code, types it in and submits. A ForgetPWDController built on this activity does the work and
 * answers through the ForgetPWDInerface callbacks. The submit button stays disabled until a code
 * has been requested, is disabled again while a submission is pending, and is re-enabled by
 * phoneNotRegister, inputError, findSuccess and findFailed. On success the phone number is passed
 * to RestPwdActivity and this screen closes.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.ForgetPWDController;
import cn.ralmelor.aiyou.controller.impl.ForgetPWDInerface;
import cn.ralmelor.android.common.util.SystemUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

public class ForgetPWDActivity extends BaseActivity implements ForgetPWDInerface {

	@ViewInject(R.id.forget_now)
	private Button regBtn;
	@ViewInject(R.id.forget_phone)
	private EditText phoneNumEdit;
	@ViewInject(R.id.forget_verification)
	private EditText verificationEdit;
	@ViewInject(R.id.forget_verification_btn)
	private Button verificationBtn;
	@ViewInject(R.id.forget_clear)
	private Button clearBtn;

	private ForgetPWDController controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_forgetpwd, R.string.forgetpwd);
		// Injection must run before initView, which calls methods on the injected buttons; before
		// injection those fields are still null.
		ViewUtils.inject(this);
		controller = new ForgetPWDController(this);
		initView();
	}

	private void initView() {
		// Submitting stays blocked until getVerification reports that a code was requested.
		regBtn.setEnabled(false);
		verificationBtn.setEnabled(true);

	}

	@OnClick({ R.id.forget_verification_btn, R.id.forget_clear, R.id.forget_now })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.forget_verification_btn: // 获取验证码
			// The typed number is sent unchecked from here, along with the app version and the
			// device IMEI.
			controller.getVerification(phoneNumEdit.getText().toString(),
					SystemUtils.getAppVersion(this),
					SystemUtils.getPhoneIMEI(this));
			break;
		case R.id.forget_clear:// 清除输入
			// Only the phone field is cleared; the verification code field keeps its text.
			phoneNumEdit.setText("");
			break;
		case R.id.forget_now:
			controller.findNow(phoneNumEdit.getText().toString(),
					verificationEdit.getText().toString(),
					SystemUtils.getPhoneIMEI(this));
			// Blocks a second submission until one of the result callbacks re-enables the button.
			regBtn.setEnabled(false);
			break;

		default:
			break;
		}
	}

	/**
	 * After a code request, submitting becomes possible and the request button stays locked until
	 * timeFinish unlocks it, with onTicker showing the countdown in the meantime.
	 */
	@Override
	public void getVerification() {
		regBtn.setEnabled(true);
		verificationBtn.setEnabled(false);
	}

	@Override
	public void onTicker(String time) {
		// The time text is shown as given; for example "59" becomes 59秒后 followed by the
		// again-verification string.
		verificationBtn.setText(time + "秒后" + getString(R.string.againverification));
	}

	@Override
	public void timeFinish() {
		verificationBtn.setText(getString(R.string.againverification));
		verificationBtn.setEnabled(true);
	}

	@Override
	public void phoneNotRegister() {
		showToast(getString(R.string.phoneNotRegister));
		regBtn.setEnabled(true);
	}

	@Override
	public void inputError(int res) {
		showToast(getString(res));
		regBtn.setEnabled(true);

	}

	@Override
	public void findSuccess(String uid) {
		Bundle bundle = new Bundle();
		// The number is read from the field when success arrives, so it is whatever the field
		// holds at that moment.
		bundle.putString("phoneNum", phoneNumEdit.getText().toString());
		openActivity(RestPwdActivity.class, bundle);
		regBtn.setEnabled(true);
		defaultFinish();
	}

	@Override
	public void findFailed() {
		showToast(getString(R.string.verificationnotsame));
		regBtn.setEnabled(true);
	}

	@Override
	protected void backButtonClick() {
		openActivity(LoginActivity.class);
		super.backButtonClick();
	}

}
