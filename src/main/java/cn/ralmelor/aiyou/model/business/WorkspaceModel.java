/*
 * Reads the "d" array of a JSON reply into WorkspaceInfo objects, returning an empty list when the
 * array is missing and null when the text does not parse.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.WorkspaceInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkspaceModel {

	public List<WorkspaceInfo> parseWorkspace(String data) {
		List<WorkspaceInfo> modelList = null;
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray jsonArr = obj.optJSONArray("d");
			modelList = new ArrayList<WorkspaceInfo>();
			if (jsonArr == null) {
				return modelList;
			}
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject json = jsonArr.getJSONObject(i);
				// The constructor takes id, title, photo, url, content and time in this order, and
				// missing keys pass empty strings.
				WorkspaceInfo model = new WorkspaceInfo(
						json.optString("id"), json.optString("title"),
						json.optString("photo"), json.optString("url"),
						json.optString("content"), json.optString("time"));
				modelList.add(model);
			}
			return modelList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}
}
