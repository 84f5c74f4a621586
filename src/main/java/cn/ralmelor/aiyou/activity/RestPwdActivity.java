/*
 * Password-reset screen: takes the phone number from the launching intent, reads the new password
 * twice and hands both to RestPwdController with the app version. The confirm button is locked on
 * each submit; restFailed and inputError unlock it, while restSuccess shows a toast, opens
 * LoginActivity and finishes.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.RestPwdController;
import cn.ralmelor.aiyou.controller.impl.RestPWDInerface;
import cn.ralmelor.android.common.util.SystemUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

/**
 * 找回密码
 */
public class RestPwdActivity extends BaseActivity implements RestPWDInerface {
	private RestPwdController controller;
	@ViewInject(R.id.find_newpwd)
	private EditText newPWDEdit;	//新秘密
	@ViewInject(R.id.find_repeatpwd)
	private EditText repeatPWDEdit;	//重复输入新秘密
	@ViewInject(R.id.find_now)
	private Button find_now;	//确认修改
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_restpwd, R.string.findpwd);
		ViewUtils.inject(this);
		// Created before initView, which hands it the phone number.
		controller = new RestPwdController(this);
		initView();
	}
	
	private void initView(){
		// The caller passes the phone number under "phoneNum"; it is handed to setPhoneNum as
		// the account key.
		Bundle bundle = this.getIntent().getExtras();
		// 获取手机号码
			controller.setPhoneNum(bundle.getString("phoneNum"));
	}
	
	@OnClick({R.id.find_now})
	public void onBtnClick(View v){
		switch(v.getId()){
		case R.id.find_now:
			//确认修改
			controller.restPwd(newPWDEdit.getText().toString(), repeatPWDEdit.getText().toString(), SystemUtils.getAppVersion(this));
			// Locked until a controller callback arrives.
			find_now.setEnabled(false);
			break;
		}
	}

	@Override
	public void restSuccess() {
		showToast(R.string.findsuccess);
		openActivity(LoginActivity.class);
		// The button stays locked because the screen is being closed.
		find_now.setEnabled(false);
		defaultFinish();
	}

	@Override
	public void restFailed() {
		showToast(R.string.connecterror);
		find_now.setEnabled(true);
	}

	@Override
	public void inputError(int res) {
		showToast(res);
		find_now.setEnabled(true);
	}
}
