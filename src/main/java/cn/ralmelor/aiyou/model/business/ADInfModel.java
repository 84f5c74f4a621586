/*
 * Turns JSON reply text into lists of ADInf entries, reading a "banner" array in one method and a
 * "d" array in the other, with each item passing four strings to the ADInf constructor. Keys
 * missing from an item become empty strings through optString, a missing array gives an empty
 * list, and text that is not a JSON object gives null.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.ADInf;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ADInfModel {
	
	public List<ADInf> parseAdInfo(String data){
		List<ADInf> modelList=null;
		try {
			JSONObject jsonObj=new JSONObject(data);
			JSONArray jsonArr=jsonObj.optJSONArray("banner");
			modelList=new ArrayList<ADInf>();
			if (jsonArr==null) {
				return modelList;
			}
			for (int i = 0; i < jsonArr.length(); i++) {
				// An item that is not an object throws here, and the catch returns the entries
				// read before it.
				JSONObject json=jsonArr.getJSONObject(i);
				ADInf model=new ADInf(json.optString("id"), json.optString("title"),
						json.optString("pic"), json.optString("url"));
				modelList.add(model);
			}
			return modelList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}
	
	public List<ADInf> parseMailInfo(String data){
		List<ADInf> modelList=null;
		try {
			JSONObject jsonObj=new JSONObject(data);
			JSONArray jsonArr=jsonObj.optJSONArray("d");
			modelList=new ArrayList<ADInf>();
			if (jsonArr==null) {
				return modelList;
			}
			for (int i = 0; i < jsonArr.length(); i++) {
				JSONObject json=jsonArr.getJSONObject(i);
				// This reuses the same four-slot ADInf: "time" fills the title slot and "content"
				// fills the url slot.
				ADInf model=new ADInf(json.optString("id"), json.optString("time"),
						json.optString("pic"), json.optString("content"));
				modelList.add(model);
			}
			return modelList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}
}
