package cn.ralmelor.android.common.http;

/**
 * 请求结果回调，在主线程调用
 */
public abstract class StringCallBack {

	/** 服务器的应答正文 */
	public abstract void onSuccess(String t);

	/**
	 * 请求失败：t 为异常，errorNo 为 HTTP 状态码（没有应答时为 0），strMsg 为说明
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
