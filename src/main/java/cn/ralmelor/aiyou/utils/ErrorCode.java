package cn.ralmelor.aiyou.utils;

/**
 * The "code" of a JSON answer; CommonUtils.parseCode maps it to one of these.
 */
public enum ErrorCode {
	responseOK("200"), // 成功
	error("201"), // 无数据 / 已存在 (手机号已注册, 未注册)
	accountRefuse("202"), // 账号被拒绝
	responseFailed("500"); // 失败

	private final String code;

	private ErrorCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
