/*
 * Drives a personal-profile screen: it posts the user's uid/OS payload to the web-user endpoint to
 * fetch points or to sign in, uploads a cached photo file, and reports each outcome through
 * FragmentMeListener callbacks. getScore and signin both go through connectNet, whose success
 * handler first runs parseMainJson; that parser pushes score, mail and photo-review state into the
 * listener and into the shared AiyouApplication.userBean before any sign-in code is checked.
 * upLoad builds a multipart request in sendReg, and parsePhoto stores the returned picture path on
 * userBean. The login checks read AiyouApplication.userBean directly rather than any state kept
 * here.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.FragmentMeListener;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpFileParams;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMeController {

	private FragmentMeListener listener;
	
	/**
	 * Last "score" read by parseMainJson, overwritten on every parsed response and set to "" when
	 * the key is absent, since optString defaults to an empty string.
	 */
	private String score;
	
	/**
	 * Last non-blank "photostate" from a response; a response without that key leaves it
	 * unchanged.
	 */
	private String photostate;// 照片状态
	
	public FragmentMeController(FragmentMeListener listener) {
		super();
		this.listener=listener;
	}
	
	/** 获取积分 */
	public void getScore() {
		// Score fetch and sign-in send the same uid/OS payload; only the endpoint name appended to
		// the URL differs.
		connectNet(InterfaceMethod.score);
	};
	
	/** 签到领取积分 */
	public void signin() {
		connectNet(InterfaceMethod.sign);
	};
	
	/**
	 * 与服务器建立连接
	 */
	private void connectNet(final InterfaceMethod method) {
		HttpUtils httpUtils = new HttpUtils();
		String json = getMeParams();
		if(!StringUtils.isBlank(json)) {
			HttpStringParams params = CommonUtils.makeParams(json);
			// The endpoint name is the string form of method, concatenated onto the web-user base
			// path.
			String urlStr = "http://app-server.example/webUser/" + method;
			httpUtils.post(urlStr, params, new StringCallBack() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Network failures are reported only for sign-in; a failed score fetch
					// produces no callback.
					if(ObjectUtils.isEquals(InterfaceMethod.sign, method)) {
						listener.inputError(R.string.connecterror);
					}
				}
				
				@Override
				public void onSuccess(String result) {
					// parseMainJson runs for both methods, so a sign-in response also refreshes
					// the score and photo state.
					String code = parseMainJson(result);
					if(ObjectUtils.isEquals(InterfaceMethod.sign, method)) {
						// "200" gives signSuccess and "201" gives signFailed; any other code, or
						// null when the body is not JSON, gives no sign-in callback.
						if(StringUtils.isEquals(code, "200")) {
							listener.signSuccess();
						} else if (StringUtils.isEquals(code, "201")) {
							listener.signFailed();
						}
					}
				}
			}); 
		}
	}

	/**
	 * Logged in means userBean exists and has a non-blank uid, the same test photoClick uses.
	 */
	public void hasLogin() {
		if (null == AiyouApplication.userBean
				|| StringUtils.isBlank(AiyouApplication.userBean.getUid())) {
			listener.notLogin();
		} else {
			listener.hasLogin();
		}
	}
	
	/**头像点击事件*/
	public void photoClick() {
		// A user who is not logged in is sent to login instead of photo capture.
		if (null == AiyouApplication.userBean
				|| StringUtils.isBlank(AiyouApplication.userBean.getUid())) {
			listener.toLogin();
		} else {
			listener.takePhoto();
		}
	}

	/** 获取个人信息 */
	private String getMeParams() {
		JSONObject mainJson=new JSONObject();
		try {
			// If addUidOS throws, the assignment is skipped and the object as it stands is
			// serialized and sent.
			mainJson=CommonUtils.addUidOS(mainJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mainJson.toString();
	}

	/** 判断code */
	private String parseMainJson(String str) {
		String code = null;
		try {
			JSONObject mainJson = new JSONObject(str);
			// code stays null only when the body fails to parse; a missing "code" key yields "".
			code = mainJson.optString("code");
			
			score=mainJson.optString("score");
			// Only "200" updates the mail field and fires loadData; for example, a sign-in answer
			// of "201" still updates the photo state below.
			if(StringUtils.isEquals(code, "200")) {
				//设置邮箱状态
				AiyouApplication.userBean.setMail(mainJson.optString("mail"));
				listener.loadData(score);
			}
			
			// The photo branch runs whatever the code is: "0" means under review, "1" means
			// passed, and any other non-blank value, such as "2", means not passed.
			String photoState=mainJson.optString("photostate");
			if(!StringUtils.isBlank(photoState)) {
				this.photostate=photoState;
				AiyouApplication.userBean.setPerm(mainJson.optString("perm"));
				
				if(StringUtils.isEquals(this.photostate, "0")) {
					//审核中
					listener.photoReview();
				} else if(StringUtils.isEquals(this.photostate, "1")) {
					//审核通过
					listener.photoPass();
				} else {
					//审核失败
					listener.photoNotPass();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return code;
	}

	/** 上传图片 */
	public void upLoad() {
		try {
			sendReg();
		} catch (FileNotFoundException e) {
			// The missing-file exception is raised while the file is attached, before
			// showLoadingDialog, so no dialog needs dismissing here.
			listener.inputError(R.string.photoisnull);
		}
	}
	
	/**
	 * 上传
	 * @throws FileNotFoundException 
	 */
	private void sendReg() throws FileNotFoundException {
		String json = makeParams();
		if(!StringUtils.isBlank(json)) {
			HttpFileParams params = new HttpFileParams();
			// Attaches the cached file "newphototemp" from "Aiyou/cache", with the JSON payload
			// sent alongside it as the "params" field.
			params.put(FileUtils.getSaveFile("Aiyou/cache", "newphototemp"));
			params.put("params", json);
			listener.showLoadingDialog();
			HttpUtils httpUtils = new HttpUtils();
			// Upload requests get a 30000 ms (30 s) timeout.
			httpUtils.setTimeout(30000);
			String urlStr = "http://app-server.example/webUser/" + InterfaceMethod.editPhoto;
			httpUtils.post(urlStr, params, new StringCallBack() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					listener.dismissLoadingDialog();
					listener.photoUploadError();
				}
				@Override
				public void onSuccess(String result) {
					listener.dismissLoadingDialog();
					parsePhoto(result);
				}
			});
		}
	}

	/**
	 * 解析返回的照片及code
	 * @param result
	 */
	protected void parsePhoto(String result) {
		try {
			JSONObject mainJson = new JSONObject(result);
			String code = mainJson.optString("code");
			// "200" stores the returned pic on userBean and "500" reports an error; any other code
			// gives no callback, and the dialog was already dismissed in onSuccess.
			if(StringUtils.isEquals(code , "200")) {
				String pic = mainJson.optString("pic");
				AiyouApplication.userBean.setPhoto(pic);
				listener.photoUploadSuccess();
			} else if(StringUtils.isEquals(code, "500")) {
				listener.photoUploadError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			listener.photoUploadError();
		}
	}
	
	/** 上传头像参数 */
	private String makeParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("type", "1");
			json = CommonUtils.addUidOS(json);
		} catch (JSONException e) {
			// Returning null makes sendReg skip the upload entirely.
			return null;
		}
		return json.toString();
	}
}
