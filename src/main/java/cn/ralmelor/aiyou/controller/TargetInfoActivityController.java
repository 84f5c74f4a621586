/*
 * Fetches one date target by id and sends like, attention and date operations about it, reporting
 * through TargetInfoListener. setId stores the id and at once calls getTarget, whose reply
 * parseJson turns into the dateTarget field. attend and dateTa read that field, so they need a
 * successful load first. Every operation goes through sendOperate, which posts the id and an
 * operate code to the dateOperate endpoint.
 */
package cn.ralmelor.aiyou.controller;

import android.os.Bundle;

import cn.ralmelor.aiyou.controller.impl.TargetInfoListener;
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

public class TargetInfoActivityController {
	
	private String id;
	private DateTarget dateTarget;
	private DateTargetModel model;
	private TargetInfoListener tListener;
	
	
	public TargetInfoActivityController(TargetInfoListener l){
		this.tListener = l;
		model = new DateTargetModel();
	}
	
	public void setId(String id) {
		this.id = id;
		getTarget();
	}

	public String getId() {
		return id;
	}


	private void sendOperate(final String operation){
		String params = getOperateParams(operation);
		if(StringUtils.isBlank(params)) return;
		HttpStringParams reqParams = CommonUtils.makeParams(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.dateOperate, reqParams, new StringCallBack() {
			@Override
			public void onSuccess(String t) {
				tListener.dismissLoadingDialog();
				// Only codes "2" (attend) and "3" (cancel attend) get a result callback; like
				// ("1") and date ("4") only close the dialog.
				if(StringUtils.isEquals("2", operation)){
					tListener.attenSuccess();
				}else if(StringUtils.isEquals("3", operation)){
					tListener.cancelAttenSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				tListener.dismissLoadingDialog();
				if(StringUtils.isEquals("2", operation) || StringUtils.isEquals("3", operation)){
					// attend flipped the state when it sent the request
					dateTarget.setHasAtten(!dateTarget.isHasAtten());
					tListener.attenFailed();
				}
			}
		});
	}
	
	/**
	 * 喜欢
	 */
	public void like(){
		sendOperate("1");
	}
	
	
	/**
	 * 关注
	 */
	public void attend(){
		tListener.showLoadingDialog();
		// An attended target sends "3" to cancel, otherwise "2"; the choice reads the flag before
		// the flip below, which happens right after the request is queued, without waiting for the
		// reply.
		if(dateTarget.isHasAtten()){
			sendOperate("3");
		}else {
			sendOperate("2");
		}
	    dateTarget.setHasAtten(!dateTarget.isHasAtten());
	}
	
	/**
	 * 约会
	 */
	public void dateTa(Bundle bundle){
		sendOperate("4");
		// The incoming array needs at least seven entries.
		String[] simpletarget = bundle.getStringArray("simpletarget");
		Bundle b = new Bundle();
		// The new array has nine entries: incoming 0 to 5, the target's education, incoming 6,
		// then the target's like data, so a reader of "simpletarget" must use these positions.
		b.putStringArray("simpletarget", new String[]{simpletarget[0], simpletarget[1], simpletarget[2],
				simpletarget[3], simpletarget[4], simpletarget[5],dateTarget.getDateTargetEdu() ,simpletarget[6],dateTarget.getLikeArr()});
		tListener.goDate(b);
	}
	
	
	public void getTarget(){
		HttpUtils httpUtils = new HttpUtils();
		String params = getTargetParams();
		if(StringUtils.isBlank(params))return;
		tListener.showLoadingDialog();
		HttpStringParams reqParams = CommonUtils.makeParams(params);
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.getTarget, reqParams, new StringCallBack() {
			@Override
			public void onSuccess(String t) {
				parseJson(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				tListener.loadError();
			}
		});
	}
	
	private void parseJson(String json){
		try {
			JSONObject beforeObject = new JSONObject(json);
			// The loading dialog is dismissed only on this success path; the error paths call
			// loadError alone.
			if(StringUtils.isEquals(beforeObject.optString("code"), "200")){
				// dateTarget is replaced on every successful load and stays null until the first
				// one.
				dateTarget = model.parseDateTarget(json);
				tListener.loadData(dateTarget);
				tListener.dismissLoadingDialog();
				//获取网络数据成功
			}else{
				//信息获取失败
				tListener.loadError();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			tListener.loadError();
		}
	}
	
	private String getTargetParams(){
		JSONObject object = new JSONObject();
		try {
			object.put("tid", id);
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
	private String getOperateParams(String operate){
		
		JSONObject object = new JSONObject();
		try {
			object.put("tid", id);
			object.put("operate", operate);
			// "type" is always "1" here, while operate varies with the call.
			object.put("type", "1");
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}
	
}
