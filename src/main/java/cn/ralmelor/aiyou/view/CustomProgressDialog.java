/*
 * Shows a centered loading dialog whose image spins with a linear animation above an optional hint
 * text. The hint constructor applies the CustomProgressDialog style and builds the content. The
 * dialog closes itself once its window loses focus, and dismiss clears the image's animation
 * before closing.
 */
package cn.ralmelor.aiyou.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.android.common.util.StringUtils;

public class CustomProgressDialog extends Dialog {
	private ImageView imageView;
	private Context context = null;

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public CustomProgressDialog(Context context, String hint) {
		this(context, R.style.CustomProgressDialog);
		// context must be set before createDialog, because loadAnimation reads it.
		this.context = context;
		createDialog(hint);
	}

	public void createDialog(String hint) {
		this.setContentView(R.layout.dialog_loading);// 定义进度条效果
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		imageView = (ImageView) findViewById(R.id.dialog_loading_img);
		// 加载进度条动画
		Animation anim = AnimationUtils
				.loadAnimation(context, R.anim.loading_anim);
		TextView tvMsg = (TextView) findViewById(R.id.dialog_loading_text);
		// When the hint is blank, the text from dialog_loading stays as it is.
		if (!StringUtils.isBlank(hint)) {
			tvMsg.setText(hint);
		}

		// 使用ImageView显示动画
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		imageView.setAnimation(anim);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		// Losing focus, for example to another window shown on top, dismisses the dialog.
		if (!hasFocus) {
			dismiss();
		}
	}

	@Override
	public void dismiss() {
		imageView.clearAnimation();
		super.dismiss();
	}

}
