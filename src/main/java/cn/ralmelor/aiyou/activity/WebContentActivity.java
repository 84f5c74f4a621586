/*
 * Shows a web page in a WebView. The URL comes from the intent extras or from a notification's
 * "url" field, and an optional title comes from a string resource id. Links on the same host as
 * the URL passed to setWebView load in place through a Handler message, and other hosts go to an
 * ACTION_VIEW intent. Page script can call pay() through the "aiyoujs" interface to open the
 * membership purchase screen. Back first walks WebView history, and once history is empty it
 * clears session cookies, cache and history before leaving.
 */
package cn.ralmelor.aiyou.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import org.json.JSONObject;

public class WebContentActivity extends BaseActivity{
	@ViewInject(R.id.infocontent_webview)
	private WebView mWebView;
	@ViewInject(R.id.webview_progressbar)
	private ProgressBar mProgressBar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_webview, null);
		initView();
	}

	private void initView() {
		mWebView = (WebView) this.findViewById(R.id.infocontent_webview);
		mProgressBar=(ProgressBar)this.findViewById(R.id.webview_progressbar);
		Bundle bundle=getIntent().getExtras();
		if(bundle!=null){
			// getInt returns 0 when "title" is absent, so 0 means no title.
			int title=bundle.getInt("title");
			String url=bundle.getString("url");
			if(title!=0){
				makeTitle(getString(title));
			}
			this.setWebView(url);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A non-blank "url" reruns setWebView, which reloads the page and binds a new link client
		// to that URL's host. Any parse exception is ignored.
		XGPushClickedResult click = XGPushManager.onActivityStarted(this);
		if (null != click) {
			String CustomContent = click.getCustomContent();
			//判断link是否为空
			try {
				JSONObject json;
				json = new JSONObject(CustomContent);
				String url=json.optString("url");
				if(!StringUtils.isBlank(url)){
					setWebView(url);
				}
			} catch (Exception e) {
			}
			
		}
	}

	@SuppressWarnings("deprecation")
	private void setWebView(String url) {
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置编码
		if (!mWebView.getSettings().getDefaultTextEncodingName()
				.equals("AUTOSELECT")) {
			mWebView.getSettings().setDefaultTextEncodingName("UTF-8");// 设置默认编码utf-8
		}
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setJavaScriptEnabled(true);// 使用Javascript
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabaseEnabled(true);
		// getDir creates the app-private "database" directory if needed, and its path is used as
		// the geolocation database path.
		String dir = this.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE).getPath();
		// 启用地理定位
		mWebView.getSettings().setGeolocationEnabled(true);
		// 设置定位的数据库路径
		mWebView.getSettings().setGeolocationDatabasePath(dir);
		// Page scripts see this activity under the name "aiyoujs". On API 17 and later only
		// @JavascriptInterface methods such as pay are callable.
		mWebView.addJavascriptInterface(this, "aiyoujs"); 

		mWebView.loadUrl(url);
		// Captured once per setWebView call, and every later link is compared against this
		// starting host.
		final String host = Uri.parse(url).getHost();
		
		// 同一网站的链接在当前WebView中打开, 其它网站的交给浏览器 (它们拿不到 aiyoujs)
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true in both branches means the WebView never loads a clicked link
				// itself: same-host links are queued for this view, and others go to another app.
				if (StringUtils.isEquals(host, Uri.parse(url).getHost())) {
					sendMessage(url);//加载网页
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				mProgressBar.setProgress(progress);
				// Progress runs from 0 to 100, and the bar hides only on a complete load.
				if (progress == 100) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				super.onGeolocationPermissionsShowPrompt(origin, callback);

			}
		});

	}
	
	/**
	 * Created as a field on the main thread, so handleMessage runs on the UI thread. Only what ==
	 * 2, meaning load a URL, is handled.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String url = (String) msg.obj;
				mWebView.loadUrl(url);
				break;
			}
		}
	};

	/**
	 * Posting defers the load until after shouldOverrideUrlLoading has returned.
	 */
	private void sendMessage(String url) {
		Message message = new Message();
		message.obj = url;
		message.what = 2;
		mHandler.sendMessage(message);
	}
	
	/**
	 * JavaScript interface calls arrive on a WebView background thread, so the activity launch is
	 * posted to the main-thread handler.
	 */
	@JavascriptInterface 
	public void pay() { 
		mHandler.post(new Runnable() { 
			@Override 
			public void run() { 
				//打开会员购买窗口
				openMemberPay();
			} 
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		XGPushManager.onActivityStoped(this);
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Hardware back steps through page history first, and the key is consumed while history
		// remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Leaving the page clears session data before the default back handling runs.
				clearCookie();
			}
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * The title bar's back button follows the same rules as the hardware back key.
	 */
	@Override
	protected void backButtonClick() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			clearCookie();
			super.backButtonClick();
		}
	}
	
	private void clearCookie() {
		// The sync manager must be created before getInstance is used on older platform versions.
		// removeSessionCookie drops cookies without an expiry, and clearCache(true) also deletes
		// disk files.
		CookieSyncManager.createInstance(this);  
		CookieSyncManager.getInstance().startSync();  
		CookieManager.getInstance().removeSessionCookie();
		mWebView.clearCache(true);
		mWebView.clearHistory(); 
	}
	
	private void openMemberPay(){
		openActivity(MemberPayActivity.class);
	}

}
