/*
 * Parses goods replies: a list of GoodsInfo from a "goods" array, and a single goods detail that
 * bundles its categories and a list of SimpleDateTarget entries. Missing keys read as empty
 * strings and missing arrays as empty lists. parseGoodsList prints a parse failure and
 * parseGoodsInfo drops it silently; both return null when the text is not a JSON object.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.GoodsCategory;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.aiyou.model.SimpleDateTarget;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsInfoModel {
	
	public List<GoodsInfo> parseGoodsList(String data) {
		JSONObject obj = null;
		JSONArray array = null;
		List<GoodsInfo> list = null;
		try {
			obj = new JSONObject(data);
			array = obj.optJSONArray("goods");
			list = new ArrayList<GoodsInfo>();
			if (array == null) {
				return list;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				GoodsInfo model = new GoodsInfo();
				model.setId(json.optString("id"));
				model.setName(json.optString("name"));
				model.setPhoto(json.optString("photo"));
				model.setSale(json.optString("sale"));
				model.setPrice(json.optString("price"));
				model.setFeature(json.optString("feature"));
				model.setLabel(json.optString("label"));
				model.setLike(json.optString("like"));
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Content, pic and like are filled before either array is read, so a failure in an array still
	 * returns those three fields.
	 */
	public GoodsInfo parseGoodsInfo(String data) {
		JSONObject obj = null;
		JSONArray array = null;
		GoodsInfo model = null;
		try {
			obj = new JSONObject(data);
			model = new GoodsInfo();
			model.setContent(obj.optString("content"));
			model.setPic(obj.optString("pic"));
			model.setLike(obj.optString("like"));
			/*
			 * 生成类别
			 */
			array = obj.optJSONArray("category");
			List<GoodsCategory> categories = new ArrayList<GoodsCategory>();
			// The null test sits in the loop condition, so a missing "category" array skips the
			// loop and an empty list is still stored, unlike the early return in the list parsers.
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				GoodsCategory category = new GoodsCategory();
				category.setId(json.optString("id"));
				category.setName(json.optString("name"));
				category.setWeight(json.optString("weight"));
				category.setSale(json.optString("sale"));
				category.setPrice(json.optString("price"));
				categories.add(category);
			}
			model.setCategories(categories);
			/*
			 * 生成对象列表信息
			 */
			array = obj.optJSONArray("date");
			List<SimpleDateTarget> dateTargets = new ArrayList<SimpleDateTarget>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject json = array.getJSONObject(i);
				SimpleDateTarget target = new SimpleDateTarget();
				target.setId(json.optString("id"));
				target.setDateTargetId(json.optString("tid"));
				target.setDateTargetNickName(json.optString("nick"));
				target.setDateTargetImg(json.optString("photo"));
				target.setDateTargetAge(json.optString("age"));
				target.setDateTargetHeight(json.optString("height"));
				target.setDateTargetMember(json.optString("member"));
				dateTargets.add(target);
			}
			model.setDateTargets(dateTargets);
		} catch (JSONException e) {
		}
		return model;
	}
}
