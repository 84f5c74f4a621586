/*
 * Shows search results: the query string arrives under "param" in the launching intent and is
 * handed to SearchResultController, which drives the page state through loadingPage, loadError,
 * loadNodata and loadData. retryLoading reruns the search with the stored parameters. Tapping a
 * row packs seven fields of its DateTarget into a string array and opens TargetInfoActivity.
 */
package cn.ralmelor.aiyou.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.SearchResultAdapter;
import cn.ralmelor.aiyou.controller.SearchResultController;
import cn.ralmelor.aiyou.controller.impl.SearchResultListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

import java.util.List;

/**
 * 约圈搜索结果
 */
public class SearchResultActivity extends BaseActivity implements SearchResultListener {
	private SearchResultController controller;
	private SearchResultAdapter adapter;
	@ViewInject(R.id.fragmentjob_list)
	private ListView listView; //约圈列表
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_search_result, R.string.searchresult);
		ViewUtils.inject(this);
		controller = new SearchResultController(this);
		initView();
	}
	
	private void initView(){
		// false is passed to the adapter constructor; the adapter is attached to the list only
		// when data arrives.
		adapter = new SearchResultAdapter(this, false);
		Bundle bundle = this.getIntent().getExtras();
		// Parameters must be set before getSearch, which uses them; retryLoading relies on them
		// being kept.
		controller.setParams(bundle.getString("param"));
		controller.getSearch();
	}
	
	@OnItemClick(R.id.fragmentjob_list)
	public void jobClick(AdapterView<?> parent, View view, int position, long id){
		DateTarget target = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// Array order is id, date target id, nickname, image, age, height, member; whoever reads
		// "simpletarget" depends on this order.
		String[] simpletarget = new String[]{target.getId(), target.getDateTargetId(), target.getDateTargetNickName(), 
				target.getDateTargetImg(), target.getDateTargetAge(), target.getDateTargetHeight(), target.getDateTargetMember()};
		bundle.putStringArray("simpletarget", simpletarget);
		openActivity(TargetInfoActivity.class, bundle);
	}


	@Override
	public void cancelSuccess(int position) {
		
	}

	@Override
	public void cancelFailed() {
		
	}

	@Override
	protected void retryLoading() {
		controller.getSearch();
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
	public void loadData(List<DateTarget> dateTargets) {
		showPage();
		// The adapter is attached before its items are set, and each load replaces the items with
		// the new list.
		listView.setAdapter(adapter);
		adapter.setItem(dateTargets);
	}
}
