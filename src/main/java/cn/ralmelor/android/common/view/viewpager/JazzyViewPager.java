package cn.ralmelor.android.common.view.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.ralmelor.android.common.R;

import java.util.HashMap;

/**
 * ViewPager that animates the two pages in view while they scroll. The adapter registers each
 * page object under its position (setObjectForPosition) so the pager can find the page views.
 * With outlineEnabled every page is wrapped in an OutlineContainer.
 */
public class JazzyViewPager extends ViewPager {

	/** Page transition: Standard slides, ZoomIn grows the incoming page, ZoomOut the reverse. */
	public enum TransitionEffect {
		Standard, ZoomIn, ZoomOut
	}

	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect effect = TransitionEffect.Standard;
	private boolean fadeEnabled;
	private boolean outlineEnabled;
	private int outlineColor = 0xFFFFFFFF;
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JazzyViewPager);
		fadeEnabled = a.getBoolean(R.styleable.JazzyViewPager_fadeEnabled, false);
		outlineEnabled = a.getBoolean(R.styleable.JazzyViewPager_outlineEnabled, false);
		outlineColor = a.getColor(R.styleable.JazzyViewPager_outlineColor, outlineColor);
		a.recycle();
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect == null ? TransitionEffect.Standard : effect;
	}

	/** Remembers the page object instantiateItem returned for this position. */
	public void setObjectForPosition(Object obj, int position) {
		objects.put(Integer.valueOf(position), obj);
	}

	/** The child view (the page or its OutlineContainer) holding the object of this position. */
	public View findViewFromObject(int position) {
		Object obj = objects.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (outlineEnabled && !(child instanceof OutlineContainer)) {
			OutlineContainer container = new OutlineContainer(getContext());
			container.setOutlineColor(outlineColor);
			container.addView(child, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			super.addView(container, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	@Override
	protected void onPageScrolled(int position, float offset, int offsetPixels) {
		View left = findViewFromObject(position);
		View right = findViewFromObject(position + 1);
		if (offset == 0f) {
			// At rest: every page back to its plain state.
			for (int i = 0; i < getChildCount(); i++) {
				reset(getChildAt(i));
			}
		} else {
			animatePage(left, 1f - offset);
			animatePage(right, offset);
		}
		super.onPageScrolled(position, offset, offsetPixels);
	}

	/** shown: 1 for a page fully in view, falling to 0 as it leaves. */
	private void animatePage(View page, float shown) {
		if (page == null) {
			return;
		}
		float scale = 1f;
		if (effect == TransitionEffect.ZoomIn) {
			scale = ZOOM_MIN + (1f - ZOOM_MIN) * shown;
		} else if (effect == TransitionEffect.ZoomOut) {
			scale = 1f + (1f - ZOOM_MIN) * (1f - shown);
		}
		page.setPivotX(page.getWidth() / 2f);
		page.setPivotY(page.getHeight() / 2f);
		page.setScaleX(scale);
		page.setScaleY(scale);
		page.setAlpha(fadeEnabled ? shown : 1f);
	}

	private void reset(View page) {
		page.setScaleX(1f);
		page.setScaleY(1f);
		page.setAlpha(1f);
	}
}
