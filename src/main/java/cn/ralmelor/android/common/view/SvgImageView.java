package cn.ralmelor.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView of the coffee story rows; no layout gives it a shape mask, so it draws as it is.
 */
public class SvgImageView extends ImageView {

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
