/*
 * Fetches the signed-in user's profile from the myInfo endpoint and hands it, parsed by
 * DateTargetModel, to a MyInfoListener. getTarget posts the uid fields. parseJson turns a 200
 * reply into loadData and anything else into loadError. The raw reply text is kept for later reads
 * through getResult.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.MyInfoListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.model.business.DateTargetModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoActivityController {

	private DateTargetModel model;
	private MyInfoListener tListener;
	private String result;

	public MyInfoActivityController(MyInfoListener l) {
		this.tListener = l;
		this.model = new DateTargetModel();
	}

	/**
	 * Null until a request succeeds; after that it holds the body of the latest successful reply,
	 * whatever its code.
	 */
	public String getResult() {
		return result;
	}

	public void getTarget() {
		HttpUtils h = new HttpUtils();
		String params = getTargetParams();
		if (!StringUtils.isBlank(params)) {
			tListener.loadProgress();
			HttpStringParams p = CommonUtils.makeParams(params);
			h.post("http://api.example/webUser/" + InterfaceMethod.myInfo, p, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					tListener.loadError();
				}

				@Override
				public void onSuccess(String result) {
					// parseJson runs before the field is set, so a getResult call made from inside
					// loadData still sees the previous reply.
					parseJson(result);
					MyInfoActivityController.this.result = result;
				}
			});
		}
	}

	private void parseJson(String result) {
		try {
			JSONObject o = new JSONObject(result);
			String code = o.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				DateTarget d = model.parseMyInfo(result);
				tListener.loadData(d);
			} else {
				tListener.loadError();
			}

		} catch (JSONException e) {
			tListener.loadError();
		}
	}

	private String getTargetParams() {
		JSONObject o = new JSONObject();
		try {
			o = CommonUtils.addUidOS(o);
		} catch (JSONException e) {
			// The error is reported, but the JSON text is still returned, so getTarget goes on to
			// post it.
			tListener.loadError();
		}
		return o.toString();
	}
}
