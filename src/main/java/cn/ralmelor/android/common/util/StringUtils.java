package cn.ralmelor.android.common.util;

import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils {

	/** 手机号：1 开头的 11 位，第二位 3-9 */
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	private static final Pattern NUMBER = Pattern.compile("^\\d+$");
	/** 汉字（基本区） */
	private static final Pattern CHINESE = Pattern.compile("^[\\u4e00-\\u9fa5]+$");

	private StringUtils() {
	}

	/** null、空串或只有空白 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 两个都为 null 也算相等 */
	public static boolean isEquals(String a, String b) {
		return ObjectUtils.isEquals(a, b);
	}

	/** 转整数，不是数字时为 0 */
	public static int toInt(String str) {
		if (isBlank(str)) {
			return 0;
		}
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 是否为手机号 */
	public static boolean isPhoneNumberValid(String phone) {
		return phone != null && PHONE.matcher(phone).matches();
	}

	/** 是否全是数字 */
	public static boolean isNumber(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/** 是否全是汉字 */
	public static boolean isChinese(String str) {
		return str != null && CHINESE.matcher(str).matches();
	}
}
