// Stand-in for the Tencent XG push SDK's XGPushManager (push service not available here).
// Convention: a notification click starts an activity whose intent carries the push's custom
// content (a JSON string) in the string extra "xg_custom_content".
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;

public class XGPushManager {

	// intent extra that carries the clicked notification's custom content
	private static final String EXTRA_CUSTOM_CONTENT = "xg_custom_content";

	/**
	 * Returns the click that started this activity, or null on a normal start. A click is
	 * handed out once: the extra is removed, so a later resume does not see it again.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		if (intent == null || !intent.hasExtra(EXTRA_CUSTOM_CONTENT)) {
			return null;
		}
		String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
		intent.removeExtra(EXTRA_CUSTOM_CONTENT);
		return new XGPushClickedResult(content);
	}

	/**
	 * The SDK reports the activity's stop to its statistics; there is no push service here.
	 */
	public static void onActivityStoped(Activity activity) {
	}
}
