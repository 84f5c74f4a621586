/*
 * Gives fragments the same loading, error and no-data frame as BaseActivity. onCreateView inflates
 * fragment_base and keeps its root in holeView. Subclasses add their content through
 * setContentViewItem, which returns that root, and switch states with the show* methods, which
 * swap the progress and content frames. A tap on the progress page in the error or no-data state
 * calls retryLoading, which each subclass must implement. Unlike the activity version, showPage
 * also closes the loading dialog and showProgressDialog leaves pageState alone.
 */
package cn.ralmelor.aiyou.activity.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.view.CustomProgressDialog;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.SystemUtils;

/**
 * Methods that call getActivity need the fragment to be attached, since getActivity returns null
 * otherwise.
 */
public abstract class BaseFragment extends Fragment{

	private FrameLayout progressPage;
	private FrameLayout contentView;
	private TextView progressWarn;
	private ImageView progressBar;
	private View holeView;

	private int pageState;
	private final int STATE_PROGRESS = 1;
	private final int STATE_LOADERROR = 2;
	private final int STATE_NORMAL = 3;
	private final int STATE_NO_DATA = 4;

	private final int WARN_LOADING = R.string.loading;
	private final int WARN_ERROR = R.string.error;
	private final int WARN_NODATA = R.string.nodata;
	private final int IMAGE_LOADING = R.drawable.loading;
	private final int IMAGE_ERROR = R.drawable.load_error;
	private final int IMAGE_NODATA = R.drawable.load_nodata;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout_* attributes are not applied here.
		holeView = inflater.inflate(R.layout.fragment_base,null);
		progressPage = (FrameLayout) holeView.findViewById(R.id.fragment_loading);
		contentView = (FrameLayout) holeView.findViewById(R.id.fragment_content);
		progressBar = (ImageView) holeView.findViewById(R.id.dialog_loading_img);
		progressWarn = (TextView) holeView.findViewById(R.id.dialog_loading_text);
		progressPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps while loading or in the normal state are ignored.
				if(pageState == STATE_LOADERROR || pageState == STATE_NO_DATA){
					retryLoading();
				}
			}
		});
		return holeView;
	}
	protected abstract void retryLoading();
	/**
	 * Only valid after onCreateView, which sets contentView; it returns holeView so the result can
	 * be returned from onCreateView.
	 */
	protected View setContentViewItem(int layoutId) {
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(layoutId, null);
		return setContentViewItem(view);
	}
	protected View setContentViewItem(View view) {
		// Appends, so repeated calls stack views in the content frame.
		contentView.addView(view);
		showPage();
		return holeView;
	}
	protected void showToast(String message, int duration) {
		// Blank or null messages are dropped without a toast.
		if (!StringUtils.isBlank(message)) {
			Toast.makeText(getActivity(), message, duration).show();
		}
	}

	protected void showToast(int message) {
		this.showToast(getActivity().getString(message), Toast.LENGTH_SHORT);
	}

	protected void showToast(String message) {
		this.showToast(message, Toast.LENGTH_SHORT);
	}

	/**
	 * Activity Open other activitys With defined pClass
	 *
	 * also you can fill the bundle.
	 */
	protected void openActivity(Class<?> pClass) {
		this.openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Activity Open other activitys With defined action also you can fill the bundle.
	 */
	protected void openActivity(String pAction) {
		this.openActivity(pAction, null);
	}

	protected void openActivity(String pAction, Bundle pBundle) {
		// Implicit intent matched by action only.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	protected void showPage() {
		pageState = STATE_NORMAL;
		progressPage.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		progressBar.clearAnimation();
		// Closing the dialog here means a finished load clears both the page spinner and any
		// dialog.
		hideProgressDialog();
	}

	protected void showLoadError() {
		pageState = STATE_LOADERROR;
		contentView.setVisibility(View.GONE);
		progressPage.setVisibility(View.VISIBLE);
		progressBar.setImageResource(IMAGE_ERROR);
		progressWarn.setText(WARN_ERROR);
		progressBar.clearAnimation();
		hideProgressDialog();
	}

	protected void showNoData() {
		pageState = STATE_NO_DATA;
		contentView.setVisibility(View.GONE);
		progressPage.setVisibility(View.VISIBLE);
		progressBar.setImageResource(IMAGE_NODATA);
		progressWarn.setText(WARN_NODATA);
		progressBar.clearAnimation();
		hideProgressDialog();
	}

	protected void showProgressPage() {
		pageState = STATE_PROGRESS;
		contentView.setVisibility(View.GONE);
		progressPage.setVisibility(View.VISIBLE);
		progressBar.setImageResource(IMAGE_LOADING);
		progressWarn.setText(WARN_LOADING);
		// The linear interpolator runs loading_anim at an even rate.
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.loading_anim);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		progressBar.setAnimation(anim);
		// The spinner page replaces any open dialog.
		hideProgressDialog();
	}

	private CustomProgressDialog progressDialog = null;
	//显示默认对话框
	protected void showProgressDialog() {
		showProgressDialog(R.string.loading);
	}

	//显示对话框
	protected void showProgressDialog(int res) {
		showProgressDialog(getString(res));
	}

	//显示对话框
	protected void showProgressDialog(String message) {
		// An existing dialog keeps its first message; a new message only takes effect after
		// hideProgressDialog has cleared the field.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(getActivity(), message);
		}
		progressDialog.show();
	}

	//隐藏对话框
	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * 判断是否有网络连接
	 *
	 * @return
	 */
	protected boolean hasNetConnection() {
		// Shows the connecterror toast when offline, so callers only act on the returned boolean.
		boolean connected = SystemUtils.checkNet(getActivity());
		if (!connected) {
			this.showToast(this.getString(R.string.connecterror));
		}
		return connected;
	}

}
