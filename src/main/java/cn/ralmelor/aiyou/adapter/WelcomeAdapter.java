/*
 * Pages a list of ready-made views. instantiateItem adds the view at a position to the container
 * and returns it as its key, destroyItem removes it, and isViewFromObject matches by identity.
 */
package cn.ralmelor.aiyou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页: one page per given view.
 */
public class WelcomeAdapter extends PagerAdapter {
	private List<View> views;

	public WelcomeAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// A null list gives no pages.
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
