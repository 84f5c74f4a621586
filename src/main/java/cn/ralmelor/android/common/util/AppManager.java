package cn.ralmelor.android.common.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import android.app.Activity;
import android.content.Context;

/**
 * 应用的 Activity 栈：创建时加入，销毁时移除，退出时全部关闭
 */
public class AppManager {

	private static AppManager instance;
	private final Stack<Activity> activityStack = new Stack<Activity>();

	private AppManager() {
	}

	/** 单例 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/** 加入栈 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityStack.contains(activity)) {
			activityStack.add(activity);
		}
	}

	/** 移出栈并关闭（已在关闭的不再 finish） */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		synchronized (this) {
			activityStack.remove(activity);
		}
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/** 退出应用：关闭栈中所有 Activity */
	public void AppExit(Context context) {
		List<Activity> all;
		synchronized (this) {
			all = new ArrayList<Activity>(activityStack);
			activityStack.clear();
		}
		for (Activity a : all) {
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}
}
