package cn.ralmelor.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，file 是配置文件名
 */
public class PreferenceUtils {

	private PreferenceUtils() {
	}

	/** 写入字符串 */
	public static void write(Context context, String file, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		sp.edit().putString(key, value).commit();
	}

	/** 读取字符串，没有时返回 "" */
	public static String readString(Context context, String file, String key) {
		SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
		String value = sp.getString(key, "");
		return value == null ? "" : value;
	}
}
