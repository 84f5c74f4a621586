// Stand-in for the Tencent XG push SDK's XGPushClickedResult: one notification click.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private String customContent;

	XGPushClickedResult(String customContent) {
		this.customContent = customContent;
	}

	// the custom content the push carried (a JSON string)
	public String getCustomContent() {
		return customContent;
	}
}
