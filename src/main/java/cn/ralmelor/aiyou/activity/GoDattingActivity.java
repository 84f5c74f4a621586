/*
 * Shows a short profile of a date target passed in the "simpletarget" string-array extra and lets
 * the user send that target a message or dial the service number. A GoDattingActivityController
 * handles sending and reports back through the GoDattingInerface callbacks. The array is read by
 * position: 0 is the id handed to the controller, 1 the displayed ID, 2 the nickname, 3 the image
 * URL, 4 the age, 5 the height, 6 an education code and 7 a membership code. A successful send
 * shows a toast and closes the screen; a failure, a repeat invitation or a rate limit only shows a
 * toast.
 */
package cn.ralmelor.aiyou.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.controller.GoDattingActivityController;
import cn.ralmelor.aiyou.controller.impl.GoDattingInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 和目标直接交流
 * 
 * 
 */
public class GoDattingActivity extends BaseActivity implements
		GoDattingInerface {
	@ViewInject(R.id.targetinfo_img)
	private ImageView targetinfo_img;
	@ViewInject(R.id.targetinfo_petName)
	private TextView targetinfo_petName;
	@ViewInject(R.id.targetinfo_id)
	private TextView targetinfo_id;
	@ViewInject(R.id.targetinfo_simple_attr)
	private TextView targetinfo_simple_attr;
	@ViewInject(R.id.targetinfo_member)
	private TextView targetinfo_member;
	@ViewInject(R.id.targetinfo_membericon)
	private ImageView targetinfo_membericon;

	@ViewInject(R.id.godatting_message)
	private EditText messageEditText;
	@ViewInject(R.id.godatting_call)
	private LinearLayout callBtn;
	@ViewInject(R.id.godatting_send)
	private LinearLayout sendMessageBtn;

	private GoDattingActivityController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_go_datting, R.string.title_matchmaker);
		ViewUtils.inject(this);
		controller = new GoDattingActivityController(this);
		initView();
	}

	private void initView() {
		// Without extras, the profile views keep their layout defaults and the controller is given
		// no id.
		Bundle bundle = getIntent().getExtras();

		if (null != bundle) {
			// The default image is shown while loading, for an empty URL and on failure. Images
			// are cached in memory and on disc, drawn with rounded corners of radius 300 and
			// decoded as RGB_565.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_imag)
					.showImageForEmptyUri(R.drawable.default_imag)
					.showImageOnFail(R.drawable.default_imag)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(300))
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			ImageLoader.getInstance().displayImage(
					bundle.getStringArray("simpletarget")[3], targetinfo_img,
					options);
			targetinfo_petName.setText(bundle
					.getStringArray("simpletarget")[2]);
			// For example, an element "123" shows as 爱呦ID 123.
			targetinfo_id.setText("爱呦ID "
					+ bundle.getStringArray("simpletarget")[1]);
			// Builds a line such as 25岁|170cm| followed by the education label, which
			// CommonUtils.codeToString looks up from element 6 in the edu string array.
			targetinfo_simple_attr.setText(bundle
					.getStringArray("simpletarget")[4]
					+ "岁|"
					+ bundle.getStringArray("simpletarget")[5]
					+ "cm|"
					+ CommonUtils.codeToString(this, R.array.edu, bundle
							.getStringArray("simpletarget")[6]));
			targetinfo_member.setText(CommonUtils.codeToString(this,
					R.array.member, bundle.getStringArray("simpletarget")[7]));
			// The membership code picks the badge: 2 is gold, 3 is pt, anything above 3 is
			// diamond, and any other value hides the icon. A non-numeric code makes parseInt throw
			// NumberFormatException.
			if (Integer.parseInt(bundle.getStringArray("simpletarget")[7]) == 2) {
				targetinfo_membericon.setImageResource(R.drawable.gold);
			} else if (Integer.parseInt(bundle
					.getStringArray("simpletarget")[7]) == 3) {
				targetinfo_membericon.setImageResource(R.drawable.pt);
			} else if (Integer.parseInt(bundle
					.getStringArray("simpletarget")[7]) > 3) {
				targetinfo_membericon.setImageResource(R.drawable.diamond);
			} else {
				targetinfo_membericon.setVisibility(View.GONE);
			}
			// Element 0 tells the controller which target later send and call requests are about.
			controller.setId(bundle.getStringArray("simpletarget")[0]);
		}
		messageEditText.setEnabled(true);

	}

	@OnClick({ R.id.godatting_send, R.id.godatting_call })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.godatting_send:
			// The message text goes to the controller exactly as typed; this screen does no check
			// on it.
			controller.send(messageEditText.getText().toString());
			break;
		case R.id.godatting_call:
			// The controller is told about the call first, then the dialer opens with the
			// call_number string filled in. ACTION_DIAL only fills in the number and does not
			// place the call.
			controller.call();
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getString(R.string.call_number)));
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	@Override
	public void sendSuccess() {
		showToast(R.string.messagesuccess);
		defaultFinish();
	}

	@Override
	public void sendFailed() {
		showToast(R.string.connecterror);
	}

	@Override
	public void inputError(int res) {
		showToast(res);
	}

	@Override
	public void sendAgain() {
		showToast("我们已经在处理您对Ta的邀约，请耐心等待");
	}

	@Override
	public void sendLimt() {
		showToast("您邀约的太频繁了，请明天再试吧");
	}

}
