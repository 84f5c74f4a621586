package cn.ralmelor.android.common.view.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager that animates the two pages in view while they scroll. The adapter registers each
 * page object under its position (setObjectForPosition) so the pager can find the page views.
 */
public class JazzyViewPager extends ViewPager {

	/** Page transition: Standard slides, ZoomIn grows the incoming page. */
	public enum TransitionEffect {
		Standard, ZoomIn
	}

	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect effect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect == null ? TransitionEffect.Standard : effect;
	}

	/** Remembers the page object instantiateItem returned for this position. */
	public void setObjectForPosition(Object obj, int position) {
		objects.put(Integer.valueOf(position), obj);
	}

	/** The child view holding the object of this position. */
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
		}
		page.setPivotX(page.getWidth() / 2f);
		page.setPivotY(page.getHeight() / 2f);
		page.setScaleX(scale);
		page.setScaleY(scale);
	}

	private void reset(View page) {
		page.setScaleX(1f);
		page.setScaleY(1f);
	}
}
