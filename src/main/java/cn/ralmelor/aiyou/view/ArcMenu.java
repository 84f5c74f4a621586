package cn.ralmelor.aiyou.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.ralmelor.aiyou.R;

/**
 * Round menu: the user's photo in the middle (control_layout) and the items (item_layout) set out
 * on a circle round it when the menu is open. switchState opens or shuts it; a tap on the photo
 * goes to the OnPhotoTouchListener.
 */
public class ArcMenu extends FrameLayout {

	/** Told when the photo in the middle is tapped. */
	public interface OnPhotoTouchListener {
		void onPhotoTouch();
	}

	private static final int DURATION = 300;

	private final FrameLayout itemLayout;
	private final ImageView photoView;
	private final int maxRadius;
	private boolean expanded;
	private OnPhotoTouchListener photoTouchListener;

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.arc_menu, this, true);
		itemLayout = (FrameLayout) findViewById(R.id.item_layout);
		photoView = (ImageView) findViewById(R.id.control_hint);
		findViewById(R.id.control_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoTouchListener != null) {
					photoTouchListener.onPhotoTouch();
				}
			}
		});
		maxRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120,
				getResources().getDisplayMetrics());
	}

	/** The photo in the middle, for the caller to load an image into. */
	public ImageView getPhotoView() {
		return photoView;
	}

	public void setOnPhotoTouchListener(OnPhotoTouchListener listener) {
		photoTouchListener = listener;
	}

	/** Adds an item to the circle; a tap on it goes to listener. */
	public void addItem(View item, OnClickListener listener) {
		item.setOnClickListener(listener);
		item.setVisibility(expanded ? View.VISIBLE : View.INVISIBLE);
		item.setAlpha(expanded ? 1f : 0f);
		itemLayout.addView(item, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		requestLayout();
	}

	/** Opens a shut menu or shuts an open one. */
	public void switchState() {
		expanded = !expanded;
		int count = itemLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			final View item = itemLayout.getChildAt(i);
			item.animate().cancel();
			if (expanded) {
				float[] offset = offsetOf(i, count);
				item.setVisibility(View.VISIBLE);
				item.animate().translationX(offset[0]).translationY(offset[1]).alpha(1f)
						.setDuration(DURATION).setListener(null).start();
			} else {
				item.animate().translationX(0f).translationY(0f).alpha(0f).setDuration(DURATION)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								if (!expanded) {
									item.setVisibility(View.INVISIBLE);
								}
							}
						}).start();
			}
		}
	}

	/** Where item i of count sits, relative to the middle: evenly round the circle from the top. */
	private float[] offsetOf(int index, int count) {
		float radius = radius();
		double angle = Math.toRadians(-90.0 + 360.0 * index / count);
		return new float[] { (float) (radius * Math.cos(angle)), (float) (radius * Math.sin(angle)) };
	}

	/** Circle radius: as large as fits, up to 120dp. */
	private float radius() {
		int itemSize = 0;
		for (int i = 0; i < itemLayout.getChildCount(); i++) {
			View item = itemLayout.getChildAt(i);
			itemSize = Math.max(itemSize, Math.max(item.getMeasuredWidth(), item.getMeasuredHeight()));
		}
		int room = (Math.min(getWidth(), getHeight()) - itemSize) / 2;
		return room > 0 ? Math.min(room, maxRadius) : maxRadius;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (expanded) {
			// Sizes may have changed: put the open items on the new circle.
			int count = itemLayout.getChildCount();
			for (int i = 0; i < count; i++) {
				View item = itemLayout.getChildAt(i);
				if (item.getAlpha() >= 1f) {
					float[] offset = offsetOf(i, count);
					item.setTranslationX(offset[0]);
					item.setTranslationY(offset[1]);
				}
			}
		}
	}
}
