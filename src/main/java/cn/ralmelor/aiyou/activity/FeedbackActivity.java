/*
 * Collects a free-text message and posts it as JSON when the title bar's right button is tapped,
 * with fields added by CommonUtils.addUidOS. On success it thanks the user and closes.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

import org.json.JSONObject;

/**
 * 提交反馈
 */
public class FeedbackActivity extends BaseActivity {
	@ViewInject(R.id.feedback_message)
	private EditText messageEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_feedback, R.string.feedback);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		rightBtnClick(R.drawable.feedback_send, new View.OnClickListener() {
			public void onClick(View v) {
				feedback();
			}
		});
	}

	/**
	 * 提交反馈内容
	 */
	private void feedback() {
		// makeparams runs twice: first to test for a blank message, then to build the request
		// body.
		if (StringUtils.isBlank(makeparams())) {
			showToast(R.string.messageisnull);
		} else {
			HttpUtils http = new HttpUtils();
			HttpStringParams params = CommonUtils.makeParams(makeparams());
			String url = "http://service.example/webUser/" + InterfaceMethod.advance;
			http.post(url, params, new StringCallBack() {
				@Override
				public void onSuccess(String result) {
					showToast("提交成功，感谢您的宝贵意见");
					defaultFinish();
				}
			});
		}
	}

	/**
	 * Returns the JSON string, or null when the message is blank or building the object throws,
	 * and feedback treats null as no message.
	 */
	private String makeparams() {
		String json = null;
		if (!StringUtils.isBlank(messageEditText.getText().toString())) {
			JSONObject params = new JSONObject();
			try {
				params.put("advance", messageEditText.getText().toString());
				params = CommonUtils.addUidOS(params);
				json = params.toString();
			} catch (Exception e) {

			}
		}
		return json;
	}
}
