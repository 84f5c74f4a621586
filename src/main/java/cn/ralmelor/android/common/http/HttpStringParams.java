package cn.ralmelor.android.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * POST 表单字段，按加入顺序发送
 */
public class HttpStringParams {

	private final Map<String, String> strings = new LinkedHashMap<String, String>();

	/** 加入（或替换）一个字段，null 值按空串发送 */
	public void put(String key, String value) {
		if (key != null) {
			strings.put(key, value == null ? "" : value);
		}
	}

	Map<String, String> getStrings() {
		return strings;
	}
}
