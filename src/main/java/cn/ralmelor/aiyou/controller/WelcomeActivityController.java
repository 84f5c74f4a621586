/*
 * Drives the welcome screen: it decides whether the guide pages must be shown, builds them,
 * reports the app opening to the server and stores the chosen sex. sendOpenCollect is the entry
 * point. It saves the Context, runs viewControl and then posts the open record, so saveSex depends
 * on it having run first for its context field.
 */
package cn.ralmelor.aiyou.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.WelcomeListener;
import cn.ralmelor.aiyou.model.business.AppBusiness;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.util.PreferenceUtils;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivityController {

	private int[] ids = new int[] { R.drawable.aiyou_welcome1,
			R.drawable.aiyou_welcome2, R.drawable.aiyou_welcome3 };
	private List<View> guides = new ArrayList<View>();
	private Context context;
	private WelcomeListener l;
	private AppBusiness appBusiness;

	public WelcomeActivityController(WelcomeListener l) {
		this.l = l;
		appBusiness = new AppBusiness();
	}

	public void sendOpenCollect(final Context context) {
		this.context = context;
		viewControl();
		HttpUtils httpUtils = new HttpUtils();
		String spellJson = appBusiness.spelltOpenJson(context).toString();
		HttpStringParams params = CommonUtils.makeParams(spellJson);
		// A null callback is passed, so the reply is not handled.
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.sendOpen, params,
				null);
	}

	public void saveSex(String sex) {
		AiyouApplication.sex = sex;
		PreferenceUtils.write(context, "appinfo", "sex", AiyouApplication.sex);
	}

	// 显示首次打开的欢迎信息
	private void viewControl() {
		AiyouApplication.userBean = CommonUtils.getUser(context);
		String lastversionName = PreferenceUtils.readString(context,
				"appinfo", "versioncode");// 最后的版本号
		String versionName = SystemUtils.getVersionName(context);// 现在的版本号
		AiyouApplication.sex = PreferenceUtils.readString(context, "appinfo",
				"sex");
		// A logged-in user's sex, taken from the stored user, overrides the preference value.
		if (!StringUtils.isBlank(AiyouApplication.userBean.getUid())) {
			AiyouApplication.sex = AiyouApplication.userBean.getSex();
		}
		// A changed version or no known sex clears the stored user and shows the guides; for
		// example, stored "1.0" and current "1.1" takes this branch even when a sex is set.
		if (!lastversionName.equals(versionName)
				|| StringUtils.isBlank(AiyouApplication.sex)) {
			CommonUtils.DeleteUser(context);
			PreferenceUtils.write(context, "appinfo", "versioncode",
					versionName);
			// One full-screen ImageView per drawable in ids, in order, giving three guide pages.
			for (int i = 0; i < ids.length; i++) {
				createPageView(ids[i]);
			}
			l.firstOpen(guides);
		} else {
			l.hasOpended(!StringUtils.isBlank(AiyouApplication.sex));
		}
	}

	private void createPageView(int id) {
		ImageView iv = new ImageView(context);
		iv.setImageResource(id);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		// FIT_XY stretches each image to fill the whole page.
		iv.setScaleType(ImageView.ScaleType.FIT_XY);
		guides.add(iv);
	}
}
