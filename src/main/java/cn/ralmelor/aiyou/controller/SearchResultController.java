/*
 * Loads lists of date targets for a result page and cancels attention on one entry, talking to the
 * server over HttpUtils and reporting through SearchResultListener. getSearch posts a query string
 * stored earlier by setParams, while getAttend builds its own body from a list type. Both hand the
 * reply to parseResult, which turns it into loadData, loadNodata or loadError. cancelAttend posts
 * a separate operate request and passes the row position back so the listener can act on that row.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.SearchResultListener;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.model.business.DateTargetModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultController {
	
	private SearchResultListener listener;
	private DateTargetModel dateTargetModel;
	private String params;
	
	public SearchResultController(SearchResultListener listener){
		this.listener = listener;
		// One model instance parses every reply list.
		dateTargetModel = new DateTargetModel();
	}
	
	public void setParams(String params) {
		this.params = params;
	}
	
	
	/**
	 * 获取搜索结果
	 */
	public void getSearch(){
		// loadingPage is shown before the blank check, so with no params set the page stays in the
		// loading state and no other callback fires.
		listener.loadingPage();
		if(StringUtils.isBlank(params)) return;
		HttpStringParams reqParams = CommonUtils.makeParams(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.searchDate, reqParams, new StringCallBack() {
			@Override
			public void onSuccess(String t) {
				parseResult(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.loadError();
			}
		});
	}
	
	/**
	 * 获取关注列表
	 * @param type
	 */
	public void getAttend(int type) {
		listener.loadingPage();
		// This local params is built from type and does not touch the field set by setParams.
		String params = getAttention(type);
		if(StringUtils.isBlank(params)) return;
		HttpStringParams reqParams = CommonUtils.makeParams(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.attentionlist, reqParams, new StringCallBack() {
			@Override
			public void onSuccess(String t) {
				parseResult(t);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.loadError();
			}
		});
	}
	
	public void cancelAttend(final int position,final String id){
		listener.showLoadingDialog();
		String params = getOperateParams(id);
		if(StringUtils.isBlank(params)) return;
		HttpStringParams reqParams = CommonUtils.makeParams(params);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.post("http://api.app.example/webUser/" + InterfaceMethod.dateOperate, reqParams, new StringCallBack() {
			@Override
			public void onSuccess(String t) {
				listener.dismissLoadingDialog();
				// Success here is decided by the raw body being exactly "200", not by parsing a
				// code field.
				if(StringUtils.isEquals(t, "200")){
					listener.cancelSuccess(position);
				}else {
					listener.cancelFailed();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.dismissLoadingDialog();
				listener.cancelFailed();
			}
		});
	}
	
	private String getOperateParams(String id) {
		JSONObject object = new JSONObject();
		try {
			object.put("tid", id);
			object.put("operate", "3");//取消关注
			object.put("type", "1");
			object =  CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	//解析返回结果
	private void parseResult(String result){
		try {
			JSONObject beforJson = new JSONObject(result);
			String code = beforJson.optString("code");
			// Code "200" with an empty list and code "201" both end in loadNodata; any other code,
			// or a body that cannot be parsed, ends in loadError.
			if(StringUtils.isEquals(code, "200")){
				List<DateTarget> tempList = dateTargetModel.parseSearchList(result);
				if(tempList.size() > 0){
					listener.loadData(tempList);
				}else {
					listener.loadNodata();
				}
			}else if(StringUtils.isEquals(code, "201")){
				listener.loadNodata();
			}else {
				listener.loadError();
			}
		} catch (JSONException e) {
			listener.loadError();
		}
	}
	
	private String getAttention(int type) {
		JSONObject object = new JSONObject();
		try {
			object.put("type", type);
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			// Returns the object as built so far, the same as the normal path.
			return object.toString();
		}
		return object.toString();
		
	}
	
	
	
}
