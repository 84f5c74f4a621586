package cn.ralmelor.aiyou.activity.base;

import android.app.Application;

import cn.ralmelor.aiyou.model.UserBean;
import cn.ralmelor.aiyou.utils.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用: holds the current user and the chosen sex, and sets up the image loader.
 */
public class AiyouApplication extends Application {

	/** 当前用户; an empty bean when nobody is logged in */
	public static UserBean userBean = new UserBean();
	/** 性别 chosen on the guide page or taken from the user */
	public static String sex;

	@Override
	public void onCreate() {
		super.onCreate();
		// 图片加载 must be ready before the first screen shows an image
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		}
		userBean = CommonUtils.getUser(this);
	}
}
