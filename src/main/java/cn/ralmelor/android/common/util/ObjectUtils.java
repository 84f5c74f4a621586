package cn.ralmelor.android.common.util;

/**
 * 对象工具
 */
public class ObjectUtils {

	private ObjectUtils() {
	}

	/** 两个都为 null 也算相等 */
	public static boolean isEquals(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}
}
