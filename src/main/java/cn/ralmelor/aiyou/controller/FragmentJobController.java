/*
 * Loads a paged workspace list from the server and passes results and status changes to a
 * FragmentJobListener. getCache shows the cached list first when one exists and then requests
 * fresh data, and getMoreWorkspace requests following pages. Each reply goes through parseResult,
 * whose parseMainJson copies time, page and total from a code-200 reply into fields that the next
 * request sends back. The cache file is rewritten on every first-page reply.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.controller.impl.FragmentJobListener;
import cn.ralmelor.aiyou.model.WorkspaceInfo;
import cn.ralmelor.aiyou.model.business.WorkspaceModel;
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

public class FragmentJobController {
	private WorkspaceModel workspaceModel;
	private FragmentJobListener listener;
	/**
	 * After a successful reply, page holds the page to request next, and total holds the item
	 * count that getMoreWorkspace compares against.
	 */
	private String timestamp = "0";// 归属时间
	private String total = "0";
	private String page = "1";// 当前页

	/**
	 * True when a non-blank cache was read or a first page has arrived; it turns later failures
	 * into a dialog dismissal instead of the error page.
	 */
	private boolean hasCache;

	public FragmentJobController(FragmentJobListener listener) {
		this.listener = listener;
		workspaceModel = new WorkspaceModel();
	}

	private void saveCache(String result) {
		byte[] data = result.getBytes();
		FileUtils.saveFileCache(data, FileUtils.getSavePath("Aiyou/cache"),
				"aiyouworkspacecache");
	}

	public void getCache(boolean hasnet) {
		String cache = FileUtils.readFile(FileUtils
				.getSavePath("Aiyou/cache")
				+ File.separator
				+ "aiyouworkspacecache");
		hasCache = StringUtils.isBlank(cache) ? false : true;
		if (!hasCache) {
			if (hasnet) {
				listener.loadingPage();
				getWorkspace("0");
			} else {
				listener.loadError();
			}
		} else {
			// Parsing the cache restores the paging fields, so paging and the refresh's time value
			// both continue from the cached state.
			parseMainJson(cache);
			listener.loadData(workspaceModel.parseWorkspace(cache));
			if (hasnet) {
				listener.showLoadingDialog();
				getWorkspace(timestamp);
			}
		}
	}

	private void getWorkspace(String timeStamp) {
		getWorkspace(timeStamp, "1", "0");
	}

	public void getMoreWorkspace(int datacount) {
		// total must be a decimal string, or parseInt throws. For example, with total "12", 10
		// shown items request the next page, and 12 call noMoreItem.
		if (datacount < Integer.parseInt(total)) {
			listener.showLoadingDialog();
			getWorkspace(timestamp, page, total);
		} else {
			listener.noMoreItem();
		}
	}

	private void getWorkspace(String timeStamp, String page, String total) {
		final HttpUtils httpUtils = new HttpUtils();
		String params = getHomeParams(timeStamp, page, total);
		if (!StringUtils.isBlank(params)) {
			HttpStringParams httpparams = CommonUtils.makeParams(params);
			httpUtils.post("http://api.example/job/" + InterfaceMethod.workspace,
					httpparams, new StringCallBack() {
						@Override
						public void onSuccess(String result) {
							parseResult(result);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// A failed request keeps whatever is shown when a list exists;
							// otherwise it shows the error page.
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
			// page "2" marks a first-page reply, which replaces the list and overwrites the cache;
			// other pages are appended.
			if (StringUtils.isEquals("2", page)) {
				hasCache = true;
				List<WorkspaceInfo> workspaceInfos = workspaceModel
						.parseWorkspace(result);
				listener.loadData(workspaceInfos);
				saveCache(result);
			} else {
				List<WorkspaceInfo> workspaceInfos = workspaceModel
						.parseWorkspace(result);
				listener.loadMore(workspaceInfos);
			}
		} else if (ObjectUtils.isEquals(code, "201")) {
			// No data: this shows the empty page only for a first load with no cache; otherwise it
			// just closes the dialog.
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
	private String getHomeParams(String timeStamp, String page, String total) {
		JSONObject object = new JSONObject();
		try {
			object.put("time", timeStamp);
			object.put("page", page);
			object.put("total", total);
			object = CommonUtils.addUidOS(object);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	/**
	 * Returns null for JSON that cannot be parsed, which sends parseResult to its error branch;
	 * codes other than 200 leave the paging fields unchanged.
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
