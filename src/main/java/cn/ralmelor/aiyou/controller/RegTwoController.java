/*
 * Completes registration by posting the nickname, uid and device fields with the cached profile
 * photo as a multipart request to the register endpoint. setUid must be called first, because both
 * the photo file name and the uid field come from it. The raw reply body decides the outcome: 200
 * is success, 501 is a photo upload error, and anything else is a failure.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.controller.impl.RegisterTwoInerface;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpFileParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.StringUtils;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class RegTwoController {

	private RegisterTwoInerface li;
	private String uid;

	public RegTwoController(RegisterTwoInerface l) {
		this.li = l;
	}

	public void register(String nickName, String ver, String uuid) {
		// The nickname must be non-blank and not a number by StringUtils.isNumber. Otherwise
		// accountRefuse is reported and nothing is sent.
		if (!StringUtils.isBlank(nickName)&&!StringUtils.isNumber(nickName)) {
			try {
				sendReg(nickName,ver,uuid);
			} catch (FileNotFoundException e) {
				li.inputError(R.string.photoisnull);
			}
		} else {
			li.inputError(R.string.accountRefuse);
		}
	}

	private void sendReg(String nickName, String ver, String uuid) throws FileNotFoundException {
		String params = makeParams(nickName,ver,uuid);
		if (!StringUtils.isBlank(params)) {
			HttpFileParams fps = new HttpFileParams();
			// The file name is newphototemp followed by the uid, so with uid unset, Java string
			// concatenation looks for newphototempnull.
			fps.put(FileUtils.getSaveFile("Aiyou/cache", "newphototemp"+uid));
			fps.put("params", params);
			li.showLoadingDialog();
			HttpUtils h = new HttpUtils();
			h.setTimeout(30000);
			h.post("http://api.example/webUser/" + InterfaceMethod.register, fps, new StringCallBack() {

				@Override
				public void onSuccess(String result) {
					li.dismissLoadingDialog();
					if(StringUtils.isEquals(result, "200")){
						li.regSuccess();
					}else if(StringUtils.isEquals(result, "501")){
						li.photoUploadError();
					}else{
						li.regFailed();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					li.dismissLoadingDialog();
					li.regFailed();
				}
			});
		}
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
	
	public String getUid(){
		return uid;
	}
	
	private String makeParams(String nickName, String ver, String uuid){
		JSONObject obj;
		try {
			obj = new JSONObject();
			obj.put("uid",uid);
			obj.put("nick",nickName);
			obj.put("ver",ver);
			obj.put("uuid",uuid);
			// addOS runs first and its result is passed to addChannel; null is returned if any
			// step throws.
			obj = CommonUtils.addChannel(CommonUtils.addOS(obj));
		} catch (JSONException e) {
			return null;
		}
		return obj.toString();
	}
}
