/*
 * First registration step: the user enters a phone number, password and verification code, and
 * RegOneController does the work, reporting back through the RegisterInerface callbacks
 * implemented here. The boy and girl buttons start disabled and are unlocked by getVerification(),
 * so a code must be requested before registering. Each registration click locks them again, and
 * phoneHasRegister, inputError, regFailed and regSuccess unlock them. onTicker and timeFinish
 * drive the countdown text on the verification button. regSuccess passes the returned uid on to
 * RegisterTwoActivity and finishes this screen.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.RegOneController;
import cn.ralmelor.aiyou.controller.impl.RegisterInerface;
import cn.ralmelor.android.common.util.SystemUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

/**
 * 注册第一步
 */
public class RegisterOneActivity extends BaseActivity implements RegisterInerface {
	/**
	 * Built in onCreate after view injection; it calls back into this activity through
	 * RegisterInerface.
	 */
	private RegOneController controller;
	@ViewInject(R.id.reg_notice_check)
	private CheckBox noticeCheckBox; // 确认是否同意协议
	@ViewInject(R.id.reg_clear)
	private Button clearBtn; // 清空手机号码
	@ViewInject(R.id.reg_phone)
	private EditText phoneNumEdit; // 注册手机号码
	@ViewInject(R.id.reg_pwd)
	private EditText pwdEdit; // 注册密码
	@ViewInject(R.id.reg_verification)
	private EditText verificationEdit; // 注册的验证码
	@ViewInject(R.id.reg_verification_btn)
	private Button verificationBtn; // 获取验证码按钮
	@ViewInject(R.id.reg_boy)
	private Button boyBtn; // 作为男生注册
	@ViewInject(R.id.reg_girl)
	private Button girlBtn; // 作为女生注册

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before ViewUtils.inject so the @ViewInject ids can be found in the inflated
		// layout.
		setContentViewItem(R.layout.activity_reg_step1, R.string.title_register);
		ViewUtils.inject(this);
		controller = new RegOneController(RegisterOneActivity.this);
		initView();
	}

	private void initView() {
		verificationBtn.setEnabled(true);
		// Registration starts locked until the controller signals through getVerification() that a
		// code was requested.
		setRegBtnEnable(false);
	}

	/**
	 * 设置注册按钮是否可用
	 */
	private void setRegBtnEnable(boolean flag) {
		boyBtn.setEnabled(flag);
		girlBtn.setEnabled(flag);
	}

	@OnClick({ R.id.reg_boy, R.id.reg_girl, R.id.reg_verification_btn, R.id.reg_notice, R.id.reg_clear })
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.reg_clear: {
			phoneNumEdit.setText("");
			break;
		}
		case R.id.reg_verification_btn: {
			// Without a connection the click does nothing; the phone number is sent as typed, with
			// app version and IMEI.
			if (hasNetConnection()) {
				controller.getVerification(phoneNumEdit.getText().toString(), SystemUtils.getAppVersion(this),
						SystemUtils.getPhoneIMEI(this));
			}
			break;
		}
		case R.id.reg_notice: {
			Bundle bundle = new Bundle();
			bundle.putString("url", "http://site.example/huiyuan/xuzhi.html");
			openActivity(WebContentActivity.class, bundle);
			break;
		}
		case R.id.reg_boy: {
			// Both checks must pass; with no network or the agreement box unchecked, nothing is
			// sent and the buttons stay as they are. "1" is the gender code sent for boy, and the
			// girl branch sends "2".
			if (hasNetConnection() && reviewNotice()) {
				// Disabled while a request is out; the result callbacks below, or inputError when
				// the input is refused before sending, turn them back on.
				setRegBtnEnable(false);
				controller.regNow(this, phoneNumEdit.getText().toString(), "1", verificationEdit.getText().toString(), pwdEdit.getText().toString(),
						SystemUtils.getPhoneIMEI(this));
			}
			break;
		}
		case R.id.reg_girl: {
			if (hasNetConnection() && reviewNotice()) {
				setRegBtnEnable(false);
				controller.regNow(this, phoneNumEdit.getText().toString(), "2", verificationEdit.getText().toString(), pwdEdit.getText().toString(),
						SystemUtils.getPhoneIMEI(this));
			}
			break;
		}
		}

	}

	/**
	 * 注册前检查用户是否同意注册
	 * @return
	 */
	private boolean reviewNotice() {
		return noticeCheckBox.isChecked();
	}

	@Override
	public void onTicker(String s) {
		// s is the remaining count from the controller's timer, so "45" yields "45秒后" followed by
		// the againverification text.
		verificationBtn.setText(s + "秒后" + getString(R.string.againverification));

	}

	@Override
	public void timeFinish() {
		verificationBtn.setText(getString(R.string.againverification));
		// The button comes back only when the countdown ends, so a new code can't be requested
		// while it runs.
		verificationBtn.setEnabled(true);

	}

	@Override
	public void phoneHasRegister() {
		showToast(getString(R.string.phoneHasRegister));
		setRegBtnEnable(true);
	}

	@Override
	public void inputError(int res) {
		showToast(getString(res));
		setRegBtnEnable(true);

	}

	@Override
	public void regSuccess(String uid) {
		setRegBtnEnable(true);
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		openActivity(RegisterTwoActivity.class, bundle);
		// The uid goes under "uid", the key RegisterTwoActivity.initView reads, before this screen
		// is finished.
		defaultFinish();

	}

	@Override
	public void regFailed() {
		showToast(getString(R.string.connecterror));
		setRegBtnEnable(true);
	}

	@Override
	protected void backButtonClick() {
		// Back opens the login screen first, then lets the base class handle the press.
		openActivity(LoginActivity.class);
		super.backButtonClick();
	}

	@Override
	public void getVerification() {
		// Locks code requests until timeFinish and unlocks registration now that a code has been
		// asked for.
		verificationBtn.setEnabled(false);
		setRegBtnEnable(true);
	}
}
