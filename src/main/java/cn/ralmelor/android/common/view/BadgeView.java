package cn.ralmelor.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small counter shown over a corner of another view. Built with a target, the badge wraps the
 * target in a FrameLayout at the target's place in its parent and starts hidden.
 */
public class BadgeView extends TextView {

	// 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre
	private int badgePosition = 2;

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BadgeView(Context context, View target) {
		super(context);
		init();
		applyTo(target);
	}

	private void init() {
		int pad = dip(4);
		setPadding(pad, 0, pad, 0);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setTextColor(Color.WHITE);
		setMinWidth(dip(16));
		setMinHeight(dip(16));
		// Light round badge with a thin border, readable under any text colour the caller sets.
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.WHITE);
		bg.setCornerRadius(dip(8));
		bg.setStroke(1, Color.LTGRAY);
		setBackgroundDrawable(bg);
	}

	private void applyTo(View target) {
		if (!(target.getParent() instanceof ViewGroup)) {
			return;
		}
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(getContext());
		if (lp != null) {
			parent.addView(container, index, lp);
		} else {
			parent.addView(container, index);
		}
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setVisibility(View.GONE);
		container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, gravityOf(badgePosition)));
	}

	private int gravityOf(int position) {
		switch (position) {
		case 1:
			return Gravity.LEFT | Gravity.TOP;
		case 3:
			return Gravity.LEFT | Gravity.BOTTOM;
		case 4:
			return Gravity.RIGHT | Gravity.BOTTOM;
		case 5:
			return Gravity.CENTER;
		default:
			return Gravity.RIGHT | Gravity.TOP;
		}
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 centre. */
	public void setBadgePosition(int position) {
		badgePosition = position;
		if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
			lp.gravity = gravityOf(position);
			setLayoutParams(lp);
		}
	}

	private int dip(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}
}
