/*
 * Lists DateTarget entries that a SearchResultController fetches for the given type. Tapping a row
 * opens TargetInfoActivity, and an adapter button cancels an attention entry. type must be set
 * through setType before the view is created, because initView reads it to configure the adapter
 * and request data. The controller's callbacks switch between the progress, error, empty and data
 * pages. cancelSuccess removes the row and falls back to the empty page after the last one.
 */
package cn.ralmelor.aiyou.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.TargetInfoActivity;
import cn.ralmelor.aiyou.activity.base.BaseFragment;
import cn.ralmelor.aiyou.adapter.SearchResultAdapter;
import cn.ralmelor.aiyou.controller.SearchResultController;
import cn.ralmelor.aiyou.controller.impl.SearchResultListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

import java.util.List;

public class MyAttentFragment extends BaseFragment implements SearchResultListener {

	@ViewInject(R.id.fragmentjob_list)
	private ListView listView;
	private int type;
	private SearchResultAdapter adapter;
	private SearchResultController controller;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = setContentViewItem(R.layout.activity_search_result);
		ViewUtils.inject(this, view);
		controller = new SearchResultController(this);
		initView();
		return view;
	}

	private void initView() {
		// Type 1 builds the adapter with its flag set to true; any other type, including the
		// default 0, gets false.
		if (type == 1) {
			adapter = new SearchResultAdapter(getActivity(), true);
		} else {
			adapter = new SearchResultAdapter(getActivity(), false);
		}
		controller.getAttend(type);

	}

	@OnItemClick(R.id.fragmentjob_list)
	public void jobClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Here the click position indexes the adapter directly, with no offset.
		DateTarget dateTarget = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// The array order is fixed: id, target id, nickname, image, age, height, member.
		bundle.putStringArray("simpletarget", new String[] { dateTarget.getId(),
				dateTarget.getDateTargetId(),
				dateTarget.getDateTargetNickName(),
				dateTarget.getDateTargetImg(), dateTarget.getDateTargetAge(),
				dateTarget.getDateTargetHeight(),
				dateTarget.getDateTargetMember() });
		openActivity(TargetInfoActivity.class, bundle);
	}

	@Override
	protected void retryLoading() {
		controller.getAttend(type);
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
		// The adapter is attached only once data arrives, and the cancel listener is installed
		// again on every load.
		listView.setAdapter(adapter);
		adapter.setItem(dateTargets);
		adapter.setBtnClickListener(new SearchResultAdapter.BtnClickListener() {

			@Override
			public void click(int position, String tid) {
				// Passes the row position along with the target id so that cancelSuccess can
				// remove that row.
				controller.cancelAttend(position, tid);
			}
		});
	}

	@Override
	public void showLoadingDialog() {

	}

	@Override
	public void dismissLoadingDialog() {

	}

	@Override
	public void cancelSuccess(int position) {
		showToast(R.string.cancelattend);
		// Checked before removal: a count of 1 means the list is about to become empty, so the
		// no-data page is shown.
		if (adapter.getCount() == 1) {
			loadNodata();
		}
		adapter.removeItem(position);
	}

	@Override
	public void cancelFailed() {
		showToast(R.string.cancelfailed);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
