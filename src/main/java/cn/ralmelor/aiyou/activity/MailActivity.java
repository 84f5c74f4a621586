/*
 * Requests a list of ADInf items from MailController as soon as the screen is created and shows
 * them in a ListView through MailAdapter. The MailListener callbacks switch the page between
 * progress, error, no-data and content states as they arrive. retryLoading repeats the same
 * request.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.widget.ListView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.MailAdapter;
import cn.ralmelor.aiyou.controller.MailController;
import cn.ralmelor.aiyou.controller.impl.MailListener;
import cn.ralmelor.aiyou.model.ADInf;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

import java.util.List;

public class MailActivity extends BaseActivity implements MailListener {
	@ViewInject(R.id.fragmentjob_list)
	private ListView listView;
	private MailAdapter adapter;
	private MailController controller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_search_result, R.string.me_mail);
		ViewUtils.inject(this);
		// The adapter and controller are built before getMail so that callbacks find both ready.
		adapter = new MailAdapter(this);
		controller = new MailController(this);
		controller.getMail();
	}

	@Override
	protected void retryLoading() {
		controller.getMail();
	}

	@Override
	public void loadError() {
		showLoadError();

	}

	@Override
	public void loadNodata() {
		showNoData();
	}

	@Override
	public void loadingPage() {
		showProgressPage();
	}

	@Override
	public void loadData(List<ADInf> adInfs) {
		showPage();
		// The adapter is reattached on each load so the list shows the newly delivered items.
		adapter.setAdInfs(adInfs);
		listView.setAdapter(adapter);
	}

}
