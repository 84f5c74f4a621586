/*
 * Runs the welcome screen. On creation it passes itself to WelcomeActivityController as the
 * WelcomeListener and calls sendOpenCollect, then waits for one of the two listener callbacks.
 * hasOpended shows the cover image and jumps to MainActivity after 800 ms. firstOpen pages through
 * guide views and reveals the sex buttons on the last page, where a tap saves the choice and jumps
 * at once. If the screen was reached from a push notification click, its custom content goes along
 * to MainActivity in a bundle under "content".
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.WelcomeAdapter;
import cn.ralmelor.aiyou.controller.WelcomeActivityController;
import cn.ralmelor.aiyou.controller.impl.WelcomeListener;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WelcomeActivity extends BaseActivity implements WelcomeListener{

	private WelcomeActivityController controller;

	@ViewInject(R.id.img_cover)
	private ImageView imageView;
	@ViewInject(R.id.contentPager)
	private ViewPager pager;
	@ViewInject(R.id.btn_layout)
	private LinearLayout layout;
	@ViewInject(R.id.welcome_iamboy)
	private Button boy;
	@ViewInject(R.id.welcome_iamgirl)
	private Button girl;

	private int activityCloseEnterAnimation; 
	private int activityCloseExitAnimation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Replaces the common_title layout that BaseActivity.onCreate set just before.
		this.setContentView(R.layout.welcome_activity);
		ViewUtils.inject(this);
		controller = new WelcomeActivityController(this);
		controller.sendOpenCollect(getApplicationContext());
	}

	private Bundle bundle;
	private Timer tExit;

	@Override
	protected void onResume() {
		super.onResume();
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if(click != null){
			// Stays null when the screen was not opened from a notification, and openActivity then
			// starts MainActivity with no extras.
			bundle = new Bundle();
			bundle.putString("content", click.getCustomContent());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed jump ends with this screen, and its thread with it.
		if (tExit != null) {
			tExit.cancel();
		}
	}

	@OnClick({ R.id.welcome_iamboy, R.id.welcome_iamgirl })
	public void onClick(View v) {
		// Both buttons are disabled first, so later taps on either one are ignored and cannot save
		// again or start MainActivity twice.
		boy.setEnabled(false);
		girl.setEnabled(false);
		switch (v.getId()) {
		case R.id.welcome_iamboy:
			controller.saveSex("1");
			break;
		case R.id.welcome_iamgirl:
			controller.saveSex("2");
			break;
		}
		goMainActivity();
	}

	/**
	 * 滞后跳转
	 */
	private void delayGo(){
		// One-shot: goMainActivity runs once, 800 ms after scheduling, on the Timer's own
		// background thread rather than the UI thread.
		tExit = new Timer();
		tExit.schedule(new TimerTask() {
			@Override
			public void run() {
				goMainActivity();
			}
		}, 800);
	}
	/**
	 * 跳转到主界面
	 */
	private void goMainActivity() {
		// overridePendingTransition has to come right after startActivity for the fade_in and
		// anim_up_out pair to apply to this jump.
		openActivity(MainActivity.class, bundle);
		this.overridePendingTransition(android.R.anim.fade_in,R.anim.anim_up_out);
		this.defaultFinish();
	}

	@Override
	public void hasOpended(boolean hasSex) {
		imageView.setVisibility(View.VISIBLE);
		delayGo();
	}

	@Override
	public void firstOpen(final List<View> guides) {
		WelcomeAdapter adapter = new WelcomeAdapter(guides);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Shows the buttons only on the last guide page. With 3 guides, index 2 shows them
				// and a swipe back to 0 or 1 hides them again. An empty list gives -1, which no
				// page index matches.
				if(arg0 == guides.size()-1){
					layout.setVisibility(View.VISIBLE);
				}else{
					layout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
}
