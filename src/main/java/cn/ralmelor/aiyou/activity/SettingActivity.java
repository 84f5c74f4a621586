/*
 * Settings screen whose tapped entries are routed through one click handler. The entries clear
 * cached files, open the feedback or about pages, share a recommendation text through a chooser,
 * check for a newer version, or log out. The version check posts the local version code and OS
 * fields to the server, parses the reply into an AppInfo and compares integer codes to choose
 * between the update dialog and a toast. Clearing the cache and logging out both raise the shared
 * static AiyouConstants.needFresh flag.
 */
package cn.ralmelor.aiyou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.model.AppInfo;
import cn.ralmelor.aiyou.model.business.AppBusiness;
import cn.ralmelor.aiyou.utils.AiyouConstants;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.aiyou.utils.UpdateService;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.AppManager;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_setting, R.string.me_set);
		// Runs after the layout is set, since it binds the @OnClick ids below to views of that
		// layout.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
	}

	/**
	 * Only the six listed ids reach this handler, so the default branch is just a fallback.
	 */
	@OnClick(value = { R.id.setting_share_tv, R.id.setting_feedback_tv,
			R.id.setting_exit_tv, R.id.setting_clear_cache_tv,
			R.id.setting_check_version_layout,R.id.setting_about_tv})
	public void onBtnClick(View v) {
		switch (v.getId()) {
		case R.id.setting_clear_cache_tv:
			// Removes the whole cache folder, then raises needFresh so any code reading it knows
			// cached content is gone.
			FileUtils.DeleteFileOrFolder(FileUtils.getSavePath("Aiyou/cache"));
			AiyouConstants.needFresh=true;
			showToast(R.string.clear_cache_success);
			break;
		case R.id.setting_feedback_tv:
			openActivity(FeedbackActivity.class);
			break;
		case R.id.setting_check_version_layout:
			checkUpdate();
			break;
		case R.id.setting_share_tv:
			Intent intent=new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友推荐");
			intent.putExtra(Intent.EXTRA_TEXT, "约吗?约!哪儿?示例相亲咖啡店啊!找男PY,找女PY,找咖啡……反正来就对了 http://appsite.example/app");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, "告诉朋友"));
			break;
		case R.id.setting_about_tv:
			Bundle info=new Bundle();
			// WebContentActivity gets the page address under the key "url".
			info.putString("url","http://web.appsite.example/huiyuan/about_iu.html");
			openActivity(WebContentActivity.class, info);
			break;
		case R.id.setting_exit_tv:
			showExitDialog();
			break;
		default:
			break;
		}
	}

	private void checkUpdate() {

		JSONObject jsonObj = new JSONObject();
		try {
			// The JSON body carries the local version code plus whatever fields addOS adds; if
			// building it fails, the method returns with no request and no message.
			jsonObj.put("vcode", CommonUtils.getVerCode(this));
			CommonUtils.addOS(jsonObj);
		} catch (JSONException e1) {
			return;
		}

		HttpStringParams params = CommonUtils.makeParams(jsonObj.toString());

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("https://api.appsite.example/webUser/" + InterfaceMethod.appversion,
				params, new StringCallBack() {
					@Override
					public void onSuccess(String result) {
						final AppInfo appinfo = new AppBusiness()
								.parseUpdate(result);
						if (appinfo != null) {
							// Both codes are parsed as integers and compared numerically: a local
							// 12 against a server 13 shows the dialog, while an equal or lower
							// server code gives the up-to-date toast. A null parse result gives
							// the same toast.
							int serverVersionId = Integer.valueOf(appinfo
									.getVercode());
							int currentAppVersionId = Integer.valueOf(CommonUtils.getVerCode(SettingActivity.this));
							if (currentAppVersionId< serverVersionId) {
								showVersionUpdateDialog(appinfo);
							}
							else
							{
								showToast("已是最新版本");
							}
						}
						else
						{
							showToast("已是最新版本");
						}
					}
				});
	}
	
	public void showVersionUpdateDialog(final AppInfo appInfo) {
		LayoutInflater factory = LayoutInflater.from(this);
		// The inflated view shows the version name and description, and the title adds the package
		// size after the update label.
		final View DialogView = factory.inflate(R.layout.update_layout, null);
		TextView codename=(TextView)DialogView.findViewById(R.id.update_codename);
		codename.setText("最新版本："+appInfo.getVer());
		TextView tv=(TextView)DialogView.findViewById(R.id.update_codedes);
		tv.setText(appInfo.getDesc());
		// tag "1" marks a forced update: the second button quits the app instead of postponing
		 new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.soft_update_title)+"        "+appInfo.getSize())
		         .setView(DialogView)
		         .setCancelable(false)
		         .setNegativeButton(getString(R.string.update), new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int whichButton) {
		                	 dialog.dismiss();
		                	 // The dialog closes first, then the download is handed to
		                	 // UpdateService with the app name as its title and the package URL.
		                	 Intent updateIntent = new Intent(SettingActivity.this,
		 						 UpdateService.class);
		 				 updateIntent.putExtra("titleId", SettingActivity.this.getString(R.string.app_name));
		 				 updateIntent.putExtra("appurl", appInfo.getUrl());
		 				 startService(updateIntent);
		             }
		         })
		         .setPositiveButton(StringUtils.isEquals("1", appInfo.getTag())?getString(R.string.quit):getString(R.string.update_later), new DialogInterface.OnClickListener() {
		             public void onClick(DialogInterface dialog, int whichButton) {
		            	 // Repeats the tag test used for the button label, so the label and the
		            	 // action always agree.
		            	 if(StringUtils.isEquals("1", appInfo.getTag()))
		            	 {
		            		 AppManager.getAppManager().AppExit(SettingActivity.this);
		            	 }
		            	 else
		            	 {
		            		 dialog.dismiss();
		            	 }
		             }
		         }).show();
	}
	public void showExitDialog() {
		 // Confirming wipes the stored user and a cache subfolder, then returns to login.
		 new AlertDialog.Builder(this).setTitle("确定要退出？")
		          .setNegativeButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  CommonUtils.DeleteUser(SettingActivity.this);
		            	  // Only the aiyoudatecache subfolder is deleted, unlike the full cache
		            	  // clear in the click handler.
		            	  FileUtils.DeleteFileOrFolder(FileUtils.getSavePath("Aiyou/cache")+File.separator+"aiyoudatecache");
		            	  AiyouConstants.needFresh=true;
		            	  // LoginActivity is started before this screen finishes.
		            	  openActivity(LoginActivity.class);
		    	          defaultFinish();
		              }
		          })
		          .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int whichButton) {
		                 dialog.dismiss();
		              }
		          }).show();	 
	}
	
}
