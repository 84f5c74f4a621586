// Stand-in for the Tencent XG push SDK's XGPushManager (push service not available here).
// Convention: a notification click starts an activity whose intent carries the push's custom
// content (a JSON string) as its data, an "xgpush:" URI (Uri.fromParts("xgpush", content, null)),
// so the extras stay the activity's own (TargetInfoActivity reads any extras as its profile).
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class XGPushManager {

	// scheme of the intent data that carries the clicked notification's custom content
	private static final String SCHEME = "xgpush";

	/**
	 * Returns the click that started this activity, or null on a normal start. A click is
	 * handed out once: the data is removed, so a later resume does not see it again.
	 */
	public static XGPushClickedResult onActivityStarted(Activity activity) {
		Intent intent = activity.getIntent();
		Uri click = intent == null ? null : intent.getData();
		if (click == null || !SCHEME.equals(click.getScheme())) {
			return null;
		}
		intent.setData(null);
		return new XGPushClickedResult(click.getSchemeSpecificPart());
	}

	/**
	 * The SDK reports the activity's stop to its statistics; there is no push service here.
	 */
	public static void onActivityStoped(Activity activity) {
	}
}
