/*
 * Gives each screen a common frame. onCreate registers the activity with AppManager and sets the
 * common_title layout, whose title bar, content frame and progress page initView looks up.
 * Subclasses put their view in the content frame with setContentViewItem. They then move between
 * the normal, loading, error and no-data states with the show* methods, which swap the two frames
 * and record the state in pageState. A tap on the progress page while it shows an error or no data
 * calls retryLoading. Helpers for the loading dialog, toasts, starting activities, the network
 * check and private SharedPreferences files complete the class.
 */
package cn.ralmelor.aiyou.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.BaseInterface;
import cn.ralmelor.aiyou.view.CustomProgressDialog;
import cn.ralmelor.android.common.util.AppManager;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.SystemUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Declared abstract but with no abstract methods; retryLoading and backButtonClick are the hooks a
 * subclass overrides.
 */
public abstract class BaseActivity extends Activity implements BaseInterface{

	private FrameLayout progressPage;
	private FrameLayout contentView;
	private TextView progressWarn;
	private ImageView progressBar;
	private TextView tv_title;
	private Button rightBtn;

	protected LinearLayout leftBtn;
	private CustomProgressDialog progressDialog = null;

	/**
	 * Holds one of the STATE_* values below and is 0 until the first show* call;
	 * showProgressDialog also sets it to STATE_PROGRESS.
	 */
	public int pageState;
	public final int STATE_PROGRESS = 1;
	public final int STATE_LOADERROR = 2;
	public final int STATE_NORMAL = 3;
	public final int STATE_NO_DATA = 4;

	private final int WARN_LOADING = R.string.loading;
	private final int WARN_ERROR = R.string.error;
	private final int WARN_NODATA = R.string.nodata;
	private final int IMAGE_LOADING = R.drawable.loading;
	private final int IMAGE_ERROR = R.drawable.load_error;
	private final int IMAGE_NODATA = R.drawable.load_nodata;

	/**
	 * Set from the lifecycle callbacks to an ACTIVITY_* code; its starting value 0 equals
	 * ACTIVITY_RESUME before onResume first runs.
	 */
	public int activityState; // Activity 状态
	private static final int ACTIVITY_RESUME = 0;
	private static final int ACTIVITY_STOP = 1;
	private static final int ACTIVITY_PAUSE = 2;
	private static final int ACTIVITY_DESTROY = 3;
	protected DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
		this.setContentView(R.layout.common_title);
		initView();
		initOptions();
	}

	private void initView() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		leftBtn = (LinearLayout) findViewById(R.id.title_back);
		progressPage = (FrameLayout) findViewById(R.id.page_progress_lay);
		contentView = (FrameLayout) findViewById(R.id.page_content_lay);
		progressBar = (ImageView) findViewById(R.id.dialog_loading_img);
		rightBtn = (Button) findViewById(R.id.title_rightbtn);
		// Only the error and no-data states retry; taps while loading or in the normal state are
		// ignored.
		progressPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pageState == STATE_LOADERROR || pageState == STATE_NO_DATA) {
					retryLoading();
				}
			}
		});
		progressWarn = (TextView) findViewById(R.id.dialog_loading_text);

		// The title-bar back button goes through backButtonClick, so a subclass can override that
		// method instead of replacing this listener.
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backButtonClick();
			}
		});
	}

	protected void backButtonClick(){
		defaultFinish();
	}
	/**
	 * Makes the right title button visible with the given background resource and click listener;
	 * calling it again replaces both.
	 */
	protected void rightBtnClick(int background ,View.OnClickListener clickListener){
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(background);
		rightBtn.setOnClickListener(clickListener);
	}
	/**
	 * Empty by default, so a retry tap does nothing unless a subclass overrides it.
	 */
	protected void retryLoading(){}
	private void initOptions() {
		// All three placeholders use default_imag; RGB_565 stores 2 bytes per pixel instead of
		// ARGB_8888's 4, and keeps no alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_imag)
				.showImageForEmptyUri(R.drawable.default_imag).showImageOnFail(R.drawable.default_imag)
				.cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	protected void setContentViewItem(int layoutId, String title) {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the root's layout_* attributes are not applied when it is
		// added to the content frame.
		View view = inflater.inflate(layoutId, null);
		setContentViewItem(view, title);
	}

	protected void setContentViewItem(int layoutId, int titleId) {
		String title = getString(titleId);
		setContentViewItem(layoutId, title);
	}

	protected void setContentViewItem(View view, int titleId) {
		String title = getString(titleId);
		setContentViewItem(view, title);
	}

	protected void setContentViewItem(View view, String title) {
		// addView appends, so calling setContentViewItem twice stacks both views in the frame.
		contentView.addView(view);
		// A null or empty title leaves the title bar's current text in place.
		if (!StringUtils.isEmpty(title)) {
			makeTitle(title);
		}
		showPage();
	}

	protected void makeTitle(String title) {
		tv_title.setText(title);
	}

	/**
	 * Unlike the other three states, this one leaves any open progress dialog showing.
	 */
	protected void showPage() {
		pageState = STATE_NORMAL;
		progressPage.setVisibility(View.GONE);
		contentView.setVisibility(View.VISIBLE);
		progressBar.clearAnimation();
	}

	/**
	 * The error and no-data states stop the spinner animation and close the dialog, leaving a
	 * static image and text that retry on tap.
	 */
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
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.loading_anim);
		LinearInterpolator lir = new LinearInterpolator();
		anim.setInterpolator(lir);
		progressBar.setAnimation(anim);
		// The page-level indicator replaces any open dialog, so the two do not show together.
		hideProgressDialog();
	}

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
		// Sets STATE_PROGRESS without touching the frames, so the content stays visible under the
		// dialog.
		pageState = STATE_PROGRESS;
		// An existing dialog is reused with its first message: showProgressDialog("A") then
		// showProgressDialog("B") still shows "A" until hideProgressDialog clears the field.
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(this, message);
		}
		progressDialog.show();
	}

	//隐藏对话框
	protected void hideProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field lets the next show build a fresh dialog with a new message.
			progressDialog = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// activity正在显示，但是并没有获取到焦点，用户还不能与之交互
	}

	@Override
	protected void onResume() {
		super.onResume();
		// activity正在显示，并且获取到了焦点
		activityState = ACTIVITY_RESUME;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// activity又被隐藏了
		activityState = ACTIVITY_STOP;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// activity正在被隐藏，运行新的activity
		activityState = ACTIVITY_PAUSE;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// activity重新回到最前显示
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity销毁，被系统回收，或者调用finish()
		activityState = ACTIVITY_DESTROY;
		AppManager.getAppManager().finishActivity(this);
	}

	protected void showToast(String message, int duration) {
		// Null, empty or blank messages produce no toast.
		if (!StringUtils.isBlank(message)) {
			Toast.makeText(getApplicationContext(), message, duration).show();
		}
	}

	protected void showToast(int message) {
		this.showToast(getString(message), Toast.LENGTH_SHORT);
	}

	protected void showToast(String message) {
		this.showToast(message, Toast.LENGTH_SHORT);
	}

	/**
	 * Activity Open other activitys With defined pClass also you can fill the bundle.
	 */
	protected void openActivity(Class<?> pClass) {
		// A null bundle means the intent carries no extras.
		this.openActivity(pClass, null);
	}
	/**
	 * 带bundle
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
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
		// Implicit intent resolved by action alone; startActivity throws ActivityNotFoundException
		// if no activity handles it.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	/**
	 * 判断是否有网络连接
	 * @return
	 */
	protected boolean hasNetConnection() {
		// The toast already tells the user when the check fails, so callers only need to test the
		// result.
		boolean connected = SystemUtils.checkNet(this);
		if (!connected) {
			this.showToast(this.getString(R.string.connecterror));
		}
		return connected;
	}

	/**
	 * 设置全局参数
	 * @param filename
	 * @param key
	 * @param value
	 */
	protected void setBooleanSharedPreferences(String filename, String key, boolean value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	/**
	 * 获取全局参数
	 * @param filename
	 * @param key
	 * @return
	 */
	protected boolean getBooleanSharePreferences(String filename, String key) {
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		// A missing file or key reads as false.
		return settings.getBoolean(key, false);
	}

	/**
	 * 设置
	 * @param filename
	 * @param key
	 * @param value
	 */
	protected void setStringSharedPreferences(String filename, String key, String value) {
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 获取
	 * @param filename
	 * @param key
	 * @return
	 */
	protected String getStringSharePreferences(String filename, String key) {
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		// A missing key reads as an empty string rather than null.
		return settings.getString(key, "");
	}

	/**
	 * 设置
	 * @param filename
	 * @param key
	 * @param value
	 */
	protected void setLongSharedpreferences(String filename, String key, long value) {
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putLong(key, value);
		editor.commit();
	}

	/**
	 * 获取
	 * @param filename
	 * @param key
	 * @return
	 */
	protected long getLongSharePreferences(String filename, String key) {
		SharedPreferences settings = this.getSharedPreferences(filename, MODE_PRIVATE);
		// A missing key reads as 0, so a stored 0 and an absent value look the same.
		return settings.getLong(key, 0);
	}

	/**
	 * 结束当前Activity（强制结束）
	 */
	protected void defaultFinish() {
		// Calls Activity.finish through super, so any finish override in a subclass is skipped.
		super.finish();
	}

	@Override
	public void showLoadingDialog() {
		this.showProgressDialog();
	}

	@Override
	public void dismissLoadingDialog() {
		this.hideProgressDialog();
	}
}
