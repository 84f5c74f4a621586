/*
 * Handles sign-in: the username and password come either from the fields or from
 * AiyouApplication.userBean and go to a LoginController, which answers through the LoginInerface
 * callbacks. Each time the screen resumes with both stored values non-blank, it fills the fields
 * and, when a network connection exists, logs in automatically. Success sets
 * AiyouConstants.needFresh, shows a toast and closes the screen. The forgot-password and register
 * buttons open their screens and close this one.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.LoginController;
import cn.ralmelor.aiyou.controller.impl.LoginInerface;
import cn.ralmelor.aiyou.utils.AiyouConstants;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

public class LoginActivity extends BaseActivity implements LoginInerface {

	@ViewInject(R.id.edittext_username)
	private EditText userNameET;
	@ViewInject(R.id.edittext_pwd)
	private EditText pwdET;

	@ViewInject(R.id.login_btn)
	private Button loginbtn;

	private LoginController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		controller = new LoginController(this);
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		// This runs on every resume, so each return to this screen with saved credentials starts
		// another login attempt.
		if (!StringUtils.isBlank(AiyouApplication.userBean.getUserName())
				&& !StringUtils.isBlank(AiyouApplication.userBean.getPsw())) {
			userNameET.setText(AiyouApplication.userBean.getUserName());
			pwdET.setText(AiyouApplication.userBean.getPsw());
			if (hasNetConnection()) {
				controller.login(this, AiyouApplication.userBean.getUserName(),
						AiyouApplication.userBean.getPsw());
			}
		}
		super.onResume();
	}

	@OnClick({ R.id.login_btn, R.id.forgetpwd, R.id.register })
	public void onBtnClick(View view) {
		switch (view.getId()) {
		case R.id.login_btn: // 登录
			// Without a network connection the click sends nothing to the controller.
			if (hasNetConnection())
				controller.login(this, userNameET.getText().toString(), pwdET
						.getText().toString());
			break;
		case R.id.forgetpwd: // 忘记密码
			// This screen is finished here; ForgetPWDActivity reopens it when the user goes back.
			openActivity(ForgetPWDActivity.class);
			defaultFinish();
			break;
		case R.id.register:// 注册
			openActivity(RegisterOneActivity.class);
			defaultFinish();
			break;
		default:
			break;
		}
	}

	@Override
	public void inputError(int message) {
		showToast(message);
	}

	@Override
	public void loginSuccess() {
		// The flag is raised so that other screens reload their data after the new login.
		AiyouConstants.needFresh = true;
		showToast(R.string.loginsuccess);
		defaultFinish();
	}

	@Override
	public void loginFailed(int message) {
		showToast(message);
	}

}
