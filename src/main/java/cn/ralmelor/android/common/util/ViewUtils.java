package cn.ralmelor.android.common.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

/**
 * 注解注入：@ViewInject 字段按 id 赋值，@OnClick / @OnItemClick 方法设为监听。
 * 找不到的 id 跳过，字段和监听保持原样，所以同一对象可以对几个根视图各注入一次。
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/** 在 Activity 的内容视图中注入 */
	public static void inject(Activity activity) {
		inject(activity, new Finder(activity, null));
	}

	/** 在 root 视图中为 handler（Fragment、Holder 等）注入 */
	public static void inject(Object handler, View root) {
		inject(handler, new Finder(null, root));
	}

	private static void inject(Object handler, Finder finder) {
		Class<?> clazz = handler.getClass();
		// 逐级向上，到框架类为止
		while (clazz != null && !isFrameworkClass(clazz)) {
			injectFields(handler, clazz, finder);
			injectMethods(handler, clazz, finder);
			clazz = clazz.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> clazz) {
		String name = clazz.getName();
		return name.startsWith("java.") || name.startsWith("javax.")
				|| name.startsWith("android.");
	}

	private static void injectFields(Object handler, Class<?> clazz, Finder finder) {
		for (Field field : clazz.getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = finder.find(inject.value());
			if (view == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(handler, view);
			} catch (IllegalAccessException e) {
				throw new RuntimeException("cannot inject " + field.getName(), e);
			} catch (IllegalArgumentException e) {
				throw new RuntimeException("view type does not fit " + field.getName(), e);
			}
		}
	}

	private static void injectMethods(final Object handler, Class<?> clazz, Finder finder) {
		for (final Method method : clazz.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick != null) {
				method.setAccessible(true);
				for (int id : onClick.value()) {
					View view = finder.find(id);
					if (view == null) {
						continue;
					}
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (method.getParameterTypes().length == 0) {
								invoke(handler, method);
							} else {
								invoke(handler, method, v);
							}
						}
					});
				}
			}
			OnItemClick onItemClick = method.getAnnotation(OnItemClick.class);
			if (onItemClick != null) {
				method.setAccessible(true);
				for (int id : onItemClick.value()) {
					View view = finder.find(id);
					if (!(view instanceof AdapterView)) {
						continue;
					}
					((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v, int position, long rowId) {
							invoke(handler, method, parent, v, position, rowId);
						}
					});
				}
			}
		}
	}

	private static void invoke(Object handler, Method method, Object... args) {
		try {
			method.invoke(handler, args);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		} catch (InvocationTargetException e) {
			// 把方法自身的异常原样抛出
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		}
	}

	/** 按 id 找控件：Activity 或根视图 */
	private static class Finder {
		private Activity activity;
		private View root;

		Finder(Activity activity, View root) {
			this.activity = activity;
			this.root = root;
		}

		View find(int id) {
			if (activity != null) {
				return activity.findViewById(id);
			}
			return root == null ? null : root.findViewById(id);
		}
	}
}
