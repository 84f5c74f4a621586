/*
 * Loads a paged goods list from the server, filtered by a type and a sort value, and hands each
 * result to a FragmentCoffeeListener. getCache shows the cached listing first when one exists and
 * then asks the server for updates. A user filter change goes through getCoffee(type, sort), and
 * scrolling goes through getMoreCoffee. Every request ends in parseResult, which routes on the
 * response code. The timestamp, page and total fields are rewritten by parseMainJson after each
 * code-200 response and sent back with the next request, so paging depends on that shared state.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.FragmentCoffeeListener;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.aiyou.model.business.GoodsInfoModel;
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

public class FragmentCoffeeController {
	private FragmentCoffeeListener listener;
	private GoodsInfoModel goodsInfoModel;
	/**
	 * timestamp, page and total are sent back on the next request; after a successful response,
	 * page holds the page to request next, not the page just shown.
	 */
	private String timestamp = "0";// 归属时间
	private String total = "0";
	private String page = "1";// 当前页
	/**
	 * The current filter; only the pair "1" and "1" is ever written to the cache file.
	 */
	private String type = "1";
	private String sort = "1";

	/**
	 * True once a non-blank cache was read or a first page was loaded; it makes later failures
	 * only close the dialog instead of showing the error page.
	 */
	private boolean hasCache;

	public FragmentCoffeeController(FragmentCoffeeListener listener) {
		this.listener = listener;
		goodsInfoModel = new GoodsInfoModel();
	}

	private void saveCache(String result) {
		byte[] data = result.getBytes();
		FileUtils.saveFileCache(data, FileUtils.getSavePath("Aiyou/cache"),
				"aiyoucoffeecache");
	}

	public void getCache(boolean hasnet) {
		String cache = FileUtils.readFile(FileUtils
				.getSavePath("Aiyou/cache")
				+ File.separator
				+ "aiyoucoffeecache");
		hasCache = StringUtils.isBlank(cache) ? false : true;
		if (!hasCache) {
			if (hasnet) {
				listener.loadingPage();
				getCoffee("0");
			} else {
				listener.loadError();
			}
		} else {
			// Parsing the cache first restores timestamp, page and total, so getMoreCoffee can
			// page on from the cached data before any network reply.
			parseMainJson(cache);
			listener.loadData(goodsInfoModel.parseGoodsList(cache));
			if (hasnet) {
				listener.showLoadingDialog();
				// Sends the cached time so the server can answer relative to what is already
				// shown, always with the default type and sort.
				getCoffee(timestamp);
			}
		}
	}

	private void getCoffee(String timeStamp) {
		getCoffee(timeStamp, "1", "0", "1", "1");
	}

	/**
	 * A blank argument keeps the current value, and a call that changes nothing returns without a
	 * request. For example, with type "1" and sort "1", ("2", "") sets type to "2" and requests
	 * type 2, sort 1, but ("1", "1") does nothing.
	 */
	public void getCoffee(String type, String sort) {
		if (StringUtils.isBlank(type) || StringUtils.isBlank(sort)) {
			if (!StringUtils.isBlank(type)) {
				if (StringUtils.isEquals(type, this.type)) {
					return;
				} else {
					this.type = type;
				}
			} else if (!StringUtils.isBlank(sort)) {
				if (StringUtils.isEquals(sort, this.sort)) {
					return;
				} else {
					this.sort = sort;
				}
			} else {
				return;
			}
		} else {
			if (StringUtils.isEquals(type, this.type)
					&& StringUtils.isEquals(sort, this.sort)) {
				return;
			} else if (!StringUtils.isEquals(type, this.type)
					&& !StringUtils.isEquals(sort, this.sort)) {
				this.type = type;
				this.sort = sort;
			} else if (!StringUtils.isEquals(type, this.type)) {
				this.type = type;
			} else if (!StringUtils.isEquals(sort, this.sort)) {
				this.sort = sort;
			}
		}
		listener.showLoadingDialog();
		// Any filter change restarts from page 1 with time and total "0", so the reply replaces
		// the list.
		getCoffee("0", "1", "0", this.type, this.sort);
	}

	public void refreshOtherCoffee() {
		listener.loadingPage();
		getCoffee("0", "1", "0", type, sort);
	}

	public void getMoreCoffee(int datacount) {
		// total must be a decimal string, or parseInt throws. For example, with total "35", 20
		// shown items fetch the next page, and 35 calls noMoreItem.
		if (datacount < Integer.parseInt(total)) {
			listener.showLoadingDialog();
			getCoffee(timestamp, page, total, type, sort);
		} else {
			listener.noMoreItem();
		}
	}

	private void getCoffee(String timeStamp, String page, String total,
			String type, String sort) {
		final HttpUtils httpUtils = new HttpUtils();
		String params = getHomeParams(timeStamp, page, total, type, sort);
		if (!StringUtils.isBlank(params)) {
			HttpStringParams httpparams = CommonUtils.makeParams(params);
			httpUtils.post("http://api.example/product/" + InterfaceMethod.getCoffee,
					httpparams, new StringCallBack() {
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

	protected void parseResult(String result) {
		String code = parseMainJson(result);
		if (ObjectUtils.isEquals(code, "200")) {
			// A stored page of "2" means the first page was just fetched, so the list is replaced;
			// any other page is appended through loadMore.
			if (StringUtils.isEquals(page, "2")) {
				if (StringUtils.isEquals("0", total)) {
					listener.loadNodata();
				} else {
					hasCache = true;
					List<GoodsInfo> goodsList = goodsInfoModel
							.parseGoodsList(result);
					listener.loadData(goodsList);
					// Only the unfiltered default listing is cached, because getCache always
					// refreshes with type "1" and sort "1".
					if (StringUtils.isEquals(type, "1")
							&& StringUtils.isEquals(sort, "1")) {
						saveCache(result);
					}
				}
			} else {
				List<GoodsInfo> goodsList = goodsInfoModel
						.parseGoodsList(result);
				listener.loadMore(goodsList);
			}
		} else if (ObjectUtils.isEquals(code, "201")) {
			// 201 means no data: this shows the empty page only on a first load without a cache,
			// and otherwise just closes the dialog. page is unchanged here because parseMainJson
			// updates it only on 200.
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

	/**
	 * timeStamp 归属时间, page 当前页码, total 总条数
	 */
	private String getHomeParams(String timeStamp, String page, String total,
			String type, String sort) {
		JSONObject object = new JSONObject();
		try {
			object.put("time", timeStamp);
			object.put("page", page);
			object.put("total", total);
			object.put("type", type);
			object.put("sort", sort);
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Returns null when the JSON cannot be parsed, which falls to the error branch in parseResult;
	 * any code other than 200 leaves the paging fields as they were.
	 */
	private String parseMainJson(String json) {
		String code = null;
		try {
			JSONObject object = new JSONObject(json);
			code = object.optString("code");
			if (StringUtils.isEquals(code, "200")) {
				timestamp = object.optString("time");
				page = object.optString("page");
				total = object.optString("total");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return code;
	}

}
