package cn.ralmelor.aiyou.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.activity.fragment.FragmentCoffee;
import cn.ralmelor.aiyou.activity.fragment.FragmentDate;
import cn.ralmelor.aiyou.activity.fragment.FragmentJob;
import cn.ralmelor.aiyou.activity.fragment.FragmentMe;
import cn.ralmelor.aiyou.model.UserBean;
import cn.ralmelor.android.common.util.AppManager;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主界面: four tabs (date, coffee, job, me). A tab's fragment is made when the tab is first
 * chosen and only hidden when another is chosen. A push content from WelcomeActivity ("content",
 * a JSON string) opens its "url" or its "userid".
 */
public class MainActivity extends FragmentActivity {

	private static final String TAB_TAG = "tab";

	@ViewInject(R.id.tab_radio)
	private RadioGroup tabGroup;
	@ViewInject(R.id.tab_noticeview)
	private TextView noticeView;

	private Fragment[] tabs = new Fragment[4];
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in the app-wide list so that AppExit closes this screen too.
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.activity_main);
		ViewUtils.inject(this);
		// Fragments kept by the manager over a re-creation are found again by tag.
		FragmentManager fm = getSupportFragmentManager();
		for (int i = 0; i < tabs.length; i++) {
			tabs[i] = fm.findFragmentByTag(TAB_TAG + i);
		}
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				showTab(tabIndex(checkedId));
			}
		});
		showTab(tabIndex(tabGroup.getCheckedRadioButtonId()));
		if (savedInstanceState == null) {
			openPush(getIntent().getStringExtra("content"));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showNotice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

	private int tabIndex(int checkedId) {
		switch (checkedId) {
		case R.id.tab_coffee:
			return 1;
		case R.id.tab_job:
			return 2;
		case R.id.tab_me:
			return 3;
		default:
			return 0;
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 1:
			return new FragmentCoffee();
		case 2:
			return new FragmentJob();
		case 3:
			return new FragmentMe();
		default:
			return new FragmentDate();
		}
	}

	// Hides every other tab's fragment and shows (or first adds) the chosen one.
	private void showTab(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			if (i != index && tabs[i] != null) {
				ft.hide(tabs[i]);
			}
		}
		if (tabs[index] == null) {
			tabs[index] = newTab(index);
			ft.add(R.id.content, tabs[index], TAB_TAG + index);
		} else {
			ft.show(tabs[index]);
		}
		ft.commit();
		current = index;
		showNotice();
	}

	/**
	 * Shows the user's mail count over the Me tab, as the Me tab's score call last stored it
	 * (userBean.mail); hidden when there is none.
	 */
	private void showNotice() {
		UserBean user = AiyouApplication.userBean;
		if (user.hasMail()) {
			noticeView.setText(user.getMail());
			noticeView.setVisibility(View.VISIBLE);
		} else {
			noticeView.setVisibility(View.GONE);
		}
	}

	// Opens what a push names: a "url" in the web page screen, else a "userid" as a profile.
	private void openPush(String content) {
		if (StringUtils.isBlank(content)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(content);
			String url = json.optString("url");
			String userid = json.optString("userid");
			Bundle bundle = new Bundle();
			if (!StringUtils.isBlank(url)) {
				bundle.putString("url", url);
				openActivity(WebContentActivity.class, bundle);
			} else if (!StringUtils.isBlank(userid)) {
				// TargetInfoActivity loads the profile of the internal id given as "id".
				bundle.putString("id", userid);
				openActivity(TargetInfoActivity.class, bundle);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		intent.putExtras(pBundle);
		startActivity(intent);
	}
}
