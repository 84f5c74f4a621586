/*
 * Shows a pull-to-refresh, load-more list of WorkspaceInfo items and opens the tapped item's URL
 * in WebContentActivity. The fragment passes itself to a FragmentJobController as the
 * FragmentJobListener. The listener callbacks (loadData, loadMore, noMoreItem and the error and
 * empty states) fill the adapter and switch the page. Pull-to-refresh and retry both call getCache
 * with the current network state, while load-more passes the adapter's item count. The data and
 * end-of-list callbacks finish by calling onLoad, which stops the list's spinners.
 */
package cn.ralmelor.aiyou.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.activity.base.BaseFragment;
import cn.ralmelor.aiyou.adapter.JobListViewAdapter;
import cn.ralmelor.aiyou.controller.FragmentJobController;
import cn.ralmelor.aiyou.controller.impl.FragmentJobListener;
import cn.ralmelor.aiyou.model.WorkspaceInfo;
import cn.ralmelor.aiyou.view.XListView;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FragmentJob extends BaseFragment implements FragmentJobListener,XListView.IXListViewListener{

	@ViewInject(R.id.fragmentjob_list)
	private XListView listView;
	private FragmentJobController controller;
	private JobListViewAdapter adapter;
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Injection has to follow the layout, and the controller has to exist before initView,
		// because initView starts the first load.
		View view=setContentViewItem(R.layout.fragment_job);
		ViewUtils.inject(this,view);
		controller=new FragmentJobController(this);
		initView();
		return view;
	}
	
	private void initView(){
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAutoLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getTime());
		adapter=new JobListViewAdapter(getActivity().getApplicationContext());
		listView.setAdapter(adapter);
		controller.getCache(hasNetConnection());
	}
	
	private String getTime(){
		// Example output: "03-05 14:07", shown as the list's refresh time.
		SimpleDateFormat format=new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return format.format(new Date());
	}

	@OnItemClick(R.id.fragmentjob_list)
	public void jobClick(AdapterView<?> parent, View view, int position,
				long id) {
		Bundle bundle=new Bundle();
		// The click position runs one ahead of the adapter index, so position 1 opens item 0.
		bundle.putString("url", adapter.getItem(position-1).getUrl());
		openActivity(WebContentActivity.class, bundle);
	}

	@Override
	protected void retryLoading() {
		controller.getCache(hasNetConnection());
	}

	@Override
	public void showLoadingDialog() {

	}

	@Override
	public void dismissLoadingDialog() {
		onLoad();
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
	public void loadData(List<WorkspaceInfo> workspaceInfoList) {
		showPage();
		adapter.setItem(workspaceInfoList);
		onLoad();
	}

	@Override
	public void loadMore(List<WorkspaceInfo> workspaceInfoList) {
		adapter.addItem(workspaceInfoList);
		onLoad();
	}

	@Override
	public void noMoreItem() {
		showToast(getActivity().getString(R.string.lastpage));
		// Pull-up loading stays off until onRefresh turns it back on.
		listView.setPullLoadEnable(false);
		onLoad();
	}

	@Override
	public void onRefresh() {
		controller.getCache(hasNetConnection());
		listView.setPullLoadEnable(true);
	}

	@Override
	public void onLoadMore() {
		// Passes the number of items already shown (for example 20) as the starting point for the
		// next batch.
		controller.getMoreWorkspace(adapter.getCount());
	}
	
    private void onLoad() {
        // Both indicators are stopped because this runs after a refresh and after a load-more.
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getTime());
    }
}
