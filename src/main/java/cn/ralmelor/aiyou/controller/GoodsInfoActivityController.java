/*
 * Loads a product's details from the product endpoint and lets the user "like" it through the
 * dateOperate endpoint. setId stores the id, shows a loading dialog and fetches at once, so
 * setting the id is what starts loading. The getGoods response passes through parseJson into
 * GoodsInfoModel and then to GoodsInfoListener.loadData. like() reuses the same id as "tid", with
 * operate "1" and type "2".
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.GoodsInfoListener;
import cn.ralmelor.aiyou.model.business.GoodsInfoModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoActivityController {

	private GoodsInfoListener tListener;
	
	//商品的id
	private String id;
	
	public GoodsInfoActivityController(GoodsInfoListener tListener) {
		super();
		this.tListener = tListener;
	}

	public void setId(String id) {
		this.id = id;
		// This dialog is dismissed here only by a getGoods network failure or a "200" response;
		// the loadError paths do not dismiss it in this class.
		tListener.showLoadingDialog();
		getGoods();
	}
	
	/**
	 * 与服务器建立连接
	 */
	private void sendOperate() {
		String params = getOperateParams();
		if(!StringUtils.isBlank(params)) {
			HttpStringParams stringParams = CommonUtils.makeParams(params);
			HttpUtils httpUtils = new HttpUtils();
			String urlStr = "http://app-server.example/webUser/" + InterfaceMethod.dateOperate;
			httpUtils.post(urlStr, stringParams, new StringCallBack() {
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
				}
				
				@Override
				public void onSuccess(String result) {
					// Any successful HTTP reply counts as liked; the body is not inspected.
					tListener.dismissLoadingDialog();
					tListener.likeSuccess();
				}
			});
		}
	}

	/** 喜欢的操作 */
	public void like() {
		sendOperate();
	}

	/**
	 * 获取约会详情
	 */
	public void getGoods() {
		String json = getGoodsParams();
		if (!StringUtils.isBlank(json)) {
			HttpUtils httpUtils = new HttpUtils();
			HttpStringParams stringParams = CommonUtils.makeParams(json);
			// Details come from the product path, not the web-user path used for the like
			// operation.
			String urlStr = "http://app-server.example/product/" + InterfaceMethod.coffeeInfo;
			httpUtils.post(urlStr, stringParams, new StringCallBack() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					tListener.dismissLoadingDialog();
				}

				@Override
				public void onSuccess(String result) {
					parseJson(result);
				}
			});
		}
	}

	/**
	 * 解析JSON
	 * @param str
	 */
	private void parseJson(String str) {
		try {
			JSONObject mainJson = new JSONObject(str);
			String code = mainJson.optString("code");
			// On "200" the model re-parses the full response string; any other code, or a body
			// that is not JSON, gives loadError.
			if(StringUtils.isEquals(code, "200")) {
				GoodsInfoModel model = new GoodsInfoModel();
				tListener.loadData(model.parseGoodsInfo(str));
				tListener.dismissLoadingDialog();
			} else {
				tListener.loadError();
			}
		} catch (JSONException e) {
			tListener.loadError();
		}
	}
	
	/** 获取约会详情的参数 */
	private String getGoodsParams() {
		JSONObject json = new JSONObject();
		try {
			json.put("gid", id);
			// The app-wide sex value is sent alongside the product id.
			json.put("sex", AiyouApplication.sex);
			json = CommonUtils.addUidOS(json);
		} catch (JSONException e) {
			// A null return makes getGoods send nothing.
			return null;
		}
		return json.toString();
	}
	
	
	/** 约会喜欢时提交的操作参数 */
	private String getOperateParams() {
		JSONObject json = new JSONObject();

		try {
			json.put("tid", id);
			json.put("operate", "1");
			json.put("type", "2");
			json = CommonUtils.addUidOS(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}
}
