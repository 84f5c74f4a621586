/*
 * Drives a home screen with two independent feeds, a paged list of date targets and a list of ads,
 * each shown from its own cache file first and then refreshed from the server. getCache starts
 * both: the main list, then getADCache. The main list flows through getHome, parseResult and
 * parseMainJson, which rewrite the shared page, timestamp and total fields. Ads flow through
 * getAD, parseAD and parseADJson, which rewrite ADtimestamp. Results and status changes go to a
 * FragmentDateListener, and the ad handler also reads the main list's hasCache and page.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.FragmentDateListener;
import cn.ralmelor.aiyou.model.ADInf;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.aiyou.model.business.ADInfModel;
import cn.ralmelor.aiyou.model.business.DateTargetModel;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.aiyou.utils.InterfaceMethod;
import cn.ralmelor.android.common.http.HttpStringParams;
import cn.ralmelor.android.common.http.HttpUtils;
import cn.ralmelor.android.common.http.StringCallBack;
import cn.ralmelor.android.common.http.utils.FileUtils;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentDateController {
	private DateTargetModel dateTargetModel;
	private ADInfModel adInfModel;
	private FragmentDateListener listener;
	/**
	 * page is replaced on every successful list response, but timestamp and total only when that
	 * response is a first page.
	 */
	private String page = "1";// 第几页数据
	private String timestamp = "0";// 归属时间
	/**
	 * A time kept apart from timestamp so the ad feed's updates never move the list's paging
	 * state.
	 */
	private String ADtimestamp = "0";// 归属时间
	private String total = "0";

	/**
	 * hasCache is also set after a first list page arrives and hasADCache after ads arrive;
	 * failures with the flag set only close the dialog.
	 */
	private boolean hasCache;
	private boolean hasADCache;

	public FragmentDateController(FragmentDateListener listener) {
		this.listener = listener;
		dateTargetModel = new DateTargetModel();
		adInfModel = new ADInfModel();
	}

	private void saveCache(String result) {
		byte[] data = result.getBytes();
		FileUtils.saveFileCache(data, FileUtils.getSavePath("Aiyou/cache"),
				"aiyoudatecache");
	}

	private void saveAdCache(String result) {
		byte[] data = result.getBytes();
		FileUtils.saveFileCache(data, FileUtils.getSavePath("Aiyou/cache"),
				"aiyouADcache");
	}

	public void getCache(boolean hasnet) {
		String cache = FileUtils.readFile(FileUtils
				.getSavePath("Aiyou/cache")
				+ File.separator
				+ "aiyoudatecache");
		hasCache = StringUtils.isBlank(cache) ? false : true;
		if (!hasCache) {
			if (hasnet) {
				listener.loadingPage();
				getHome("0", "1", "0");
			} else {
				listener.loadError();
			}
		} else {
			parseMainJson(cache);
			listener.loadData(dateTargetModel.parseDateTargetList(cache));
			if (hasnet) {
				listener.showLoadingDialog();
				getHome(timestamp, "1", "0");
			}
		}
		// The ad feed is started after the list on every call, whether or not the list had a
		// cache.
		getADCache(hasnet);
	}
	
	public void refresh(boolean hasnet){
		// Always asks for page 1 with time and total "0", without showing the loading page.
		getHome("0", "1", "0");
	}

	private void getADCache(boolean hasnet) {
		String cache = FileUtils.readFile(FileUtils
				.getSavePath("Aiyou/cache")
				+ File.separator
				+ "aiyouADcache");
		hasADCache = StringUtils.isBlank(cache) ? false : true;
		if (!hasADCache) {
			if (hasnet) {
				getAD("0");
			} else {
				listener.loadAdError();
			}
		} else {
			// Restores ADtimestamp from the cached JSON before showing the cached ads and asking
			// for newer ones.
			parseADJson(cache);
			listener.loadAd(adInfModel.parseAdInfo(cache));
			if (hasADCache) {
				getAD(ADtimestamp);
			}
		}
	}

	public void getMoreHome(int datacount) {
		// Unlike the other entry points, this shows no loading dialog; parseResult still dismisses
		// one on the loadMore path. total must be a decimal string, or parseInt throws.
		if (datacount < Integer.parseInt(total)) {
			getHome(timestamp, page, total);
		} else {
			listener.noMoreItem();
		}
	}

	private void getHome(String timeStamp, String page, String total) {
		final HttpUtils httpUtils = new HttpUtils();
		String homeParams = getHomeParams(timeStamp, page, total);
		if (!StringUtils.isBlank(homeParams)) {
			HttpStringParams params = CommonUtils.makeParams(homeParams);
			httpUtils.post("http://api.example/webUser/" + InterfaceMethod.getHome,
					params, new StringCallBack() {

						@Override
						public void onSuccess(String result) {
							parseResult(result);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							if (hasCache) {
								listener.dismissLoadingDialog();
							} else {
								listener.loadError();
							}
						}

					});
		}
	}

	private void getAD(String timeStamp) {
		final HttpUtils httpUtils = new HttpUtils();
		String ADParams = getADParams(ADtimestamp);
		if (!StringUtils.isBlank(ADParams)) {
			HttpStringParams params = CommonUtils.makeParams(ADParams);
			httpUtils.post("http://api.example/webUser/"
					+ InterfaceMethod.getAd, params,
					new StringCallBack() {

						@Override
						public void onSuccess(String result) {
							parseAD(result);
						}
					});
		}
	}

	protected void parseResult(String result) {
		String code = parseMainJson(result);
		if (ObjectUtils.isEquals(code, "200")) {
			List<SimpleDateTarget> dateTargets = dateTargetModel
					.parseDateTargetList(result);
			// move the first member of type "4" to the top of the list
			for (int i = 0; i < dateTargets.size(); i++) {
				SimpleDateTarget target = dateTargets.get(i);
				if (StringUtils.isEquals(
						target.getDateTargetMember(), "4")) {
					SimpleDateTarget remove = dateTargets.remove(i);
					dateTargets.add(0, remove);
					break;
				}
			}
			// A first-page reply replaces the list and becomes the new cache; later pages are
			// appended.
			if (StringUtils.isEquals("2", page)) {
				listener.loadData(dateTargets);
				saveCache(result);
				hasCache = true;
			} else {
				listener.dismissLoadingDialog();
				listener.loadMore(dateTargets);
			}
		} else if (ObjectUtils.isEquals(code, "201")) {
			// No data: this shows the empty page only on a first load without a cache.
			if (hasCache
					|| (!StringUtils.isEquals("2", page) && !StringUtils
							.isEquals("1", page))) {
				listener.dismissLoadingDialog();
			} else {
				listener.loadNodata();
			}
		} else if (ObjectUtils.isEquals(code, "202")) {
			listener.dismissLoadingDialog();
		} else {
			if (hasCache) {
				listener.dismissLoadingDialog();
			} else {
				listener.loadError();
			}
		}
	}

	protected void parseAD(String result) {
		String code = parseADJson(result);
		if (ObjectUtils.isEquals(code, "200")) {
			hasADCache = true;
			List<ADInf> adInfs = adInfModel.parseAdInfo(result);
			listener.loadAd(adInfs);
			saveAdCache(result);
		} else if (ObjectUtils.isEquals(code, "201")) {
			// This decision uses the main list's hasCache and page, not the ad cache state.
			if (hasCache
					|| !StringUtils.isEquals("1", page)) {
				listener.dismissLoadingDialog();
			} else {
				listener.loadAdNoDate();
			}
		} else if (ObjectUtils.isEquals(code, "202")) {
			listener.dismissLoadingDialog();
		} else {
			if (hasCache) {
				listener.dismissLoadingDialog();
			} else {
				listener.loadAdError();
			}
		}
	}

	/**
	 * timeStamp 归属时间, page 当前页码, total 总条数
	 */
	private String getHomeParams(String timeStamp, String page, String total) {
		// The list request also carries the uid from AiyouApplication.userBean and the sex value
		// from AiyouApplication, then passes through CommonUtils.addOS.
		JSONObject object = new JSONObject();
		try {
			object.put("time", timeStamp);
			object.put("page", page);
			object.put("total", total);
			object.put("uid", AiyouApplication.userBean.getUid());
			object.put("sex", AiyouApplication.sex);
			object = CommonUtils.addOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private String getADParams(String timeStamp) {
		JSONObject object = new JSONObject();
		try {
			object.put("time", timeStamp);
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	private String parseADJson(String json) {
		String code = null;
		try {
			JSONObject object = new JSONObject(json);
			code = object.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				ADtimestamp = object.optString("time");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

	/**
	 * For example, a reply with page "3" updates page only, while a reply with page "2" also
	 * resets timestamp and total to the values of that fresh first page.
	 */
	private String parseMainJson(String json) {
		String code = null;
		try {
			JSONObject object = new JSONObject(json);
			code = object.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				page = object.optString("page");
				if (StringUtils.isEquals(page, "2")) {
					timestamp = object.optString("time");
					total = object.optString("total");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}
}
