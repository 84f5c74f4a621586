/*
 * Builds a request body that names the signed-in user, and reads an update-check reply into an
 * AppInfo. spelltOpenJson reads AiyouApplication.userBean, so that user must be set before it is
 * called.
 */
package cn.ralmelor.aiyou.model.business;

import android.content.Context;

import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.model.AppInfo;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.ErrorCode;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AppBusiness {
	public JSONObject spelltOpenJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("phoneNo", AiyouApplication.userBean.getUserName());
			json.put("channel", "1");
			// Each CommonUtils helper returns the object to use next, so the reassignments keep
			// what the helpers add.
			json = CommonUtils.addUVOS(context, json);
			json = CommonUtils.addDeviceVer(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public AppInfo parseUpdate(String data){
		AppInfo info=null;
		try {
			JSONObject obj=new JSONObject(data);
			ErrorCode code=CommonUtils.parseCode(obj);
			// An AppInfo is built only when the reply's code equals ErrorCode.responseOK.
			if (ObjectUtils.isEquals(ErrorCode.responseOK, code)) {
				info=new AppInfo();
				info.setVercode(obj.optString("vercode"));
				// A blank vercode discards the object, so the caller gets null, the same as for a
				// non-OK code or unparsable text.
				if (StringUtils.isBlank(info.getVercode())) {
					info=null;
				}else{
					info.setVer(obj.optString("ver"));
					info.setSize(obj.optString("size"));
					info.setDesc(obj.optString("desc"));
					info.setUrl(obj.optString("url"));
					info.setTag(obj.optString("tag"));
				}
			}
		} catch (JSONException e) {
		}
		return info;
	}
}
