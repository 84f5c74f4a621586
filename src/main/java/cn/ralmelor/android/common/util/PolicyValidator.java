package cn.ralmelor.android.common.util;

import java.util.Calendar;

/**
 * 证件校验
 */
public class PolicyValidator {

	/** 前 17 位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	/** 加权和模 11 对应的校验码 */
	private static final char[] CHECK_CODES = { '1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2' };

	private PolicyValidator() {
	}

	/**
	 * 18 位身份证：17 位数字加校验码（数字或 X），第 7-14 位是有效的出生日期（yyyyMMdd，
	 * 不早于 1900 年、不晚于今天），最后一位与加权校验码一致
	 */
	public static boolean checkIdCard(String idCard) {
		if (idCard == null || !idCard.matches("^\\d{17}[\\dXx]$")) {
			return false;
		}
		if (!checkBirth(idCard.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
		}
		return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
	}

	private static boolean checkBirth(String birth) {
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		if (year < 1900 || month < 1 || month > 12 || day < 1) {
			return false;
		}
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		if (day > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return false;
		}
		c.set(Calendar.DAY_OF_MONTH, day);
		return !c.after(Calendar.getInstance());
	}
}
