/*
 * Shows two MyAttentFragment pages in a ViewPager, under two text tabs and a sliding cursor. The
 * FragmentPagerAdapter makes page 0 with type 1 and page 1 with type 2. Any page change, from a
 * swipe or from a tab click that calls setCurrentItem, reaches selectTab, which recolours both
 * tabs and moves the cursor. The activity joins the AppManager list in onCreate and leaves it in
 * onDestroy.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.fragment.MyAttentFragment;
import cn.ralmelor.android.common.util.AppManager;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

/**
 * 我的关注: two pages, the people I follow (MyAttentFragment type 1, which can cancel a follow)
 * and the people who follow me (type 2).
 */
public class MyAttendtionActivity extends FragmentActivity {

	@ViewInject(R.id.actvity_attend_pager)
	private ViewPager pager;
	@ViewInject(R.id.myattention)
	private TextView myAttention;
	@ViewInject(R.id.attentioned)
	private TextView attentioned;
	@ViewInject(R.id.cursor)
	private ImageView cursor;

	/**
	 * Half the screen width in pixels, set in initView. Both the cursor's width and its shift per
	 * page use it, so it fits the two-tab layout.
	 */
	private int tabWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_attention);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Takes this activity back out of the AppManager list it joined in onCreate.
		AppManager.getAppManager().finishActivity(this);
	}

	private void initView() {
		// The two tabs share the width: on a 1080-pixel screen each tab and the cursor are 540
		// pixels wide.
		tabWidth = getResources().getDisplayMetrics().widthPixels / 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = tabWidth;
		cursor.setLayoutParams(lp);

		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// The type must be set before the fragment makes its view.
				MyAttentFragment fragment = new MyAttentFragment();
				// Position 0 becomes type 1 and position 1 becomes type 2, matching getCount of 2.
				fragment.setType(position + 1);
				return fragment;
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Styles the first tab and places the cursor before any page change has been reported.
		selectTab(0);
	}

	// Colours the chosen tab and moves the cursor under it.
	private void selectTab(int position) {
		myAttention.setTextColor(getResources().getColor(position == 0 ? R.color.main_pink : R.color.tab_text_gray));
		attentioned.setTextColor(getResources().getColor(position == 1 ? R.color.main_pink : R.color.tab_text_gray));
		// Page 1 moves the cursor one tab width to the right, for example 540 pixels on a
		// 1080-pixel screen; page 0 puts it back at 0.
		cursor.setTranslationX(position * tabWidth);
	}

	@OnClick({ R.id.title_back, R.id.myattention, R.id.attentioned })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.myattention:
			// Changing the page reaches onPageSelected, which restyles the tabs, so the click does
			// not call selectTab itself.
			pager.setCurrentItem(0);
			break;
		case R.id.attentioned:
			pager.setCurrentItem(1);
			break;
		}
	}
}
