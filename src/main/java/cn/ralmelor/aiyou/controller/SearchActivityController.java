/*
 * Collects the search criteria picked on the search screen and turns them into a JSON request
 * string that is handed to the listener's goSearch. searchTermClick stores one picked value per
 * criterion in fields. goItemSearch combines all of them into a type "1" query, and goIDSearch
 * builds a type "2" query for a single target id. Both queries carry the sex held in
 * AiyouApplication and are finished by CommonUtils.addUidOS; the request itself is sent by
 * whatever handles goSearch.
 */
package cn.ralmelor.aiyou.controller;

import cn.ralmelor.aiyou.activity.base.AiyouApplication;
import cn.ralmelor.aiyou.controller.impl.SearchActivityListener;
import cn.ralmelor.aiyou.utils.ClickItem;
import cn.ralmelor.aiyou.utils.CommonUtils;
import cn.ralmelor.android.common.util.ObjectUtils;
import cn.ralmelor.android.common.util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivityController {

	private SearchActivityListener saListener;
	private String eduText;
	private String incomeText;
	private String houseText;
	private String marryText;
	private String smokeText;
	private String drinkText;
	private String childText;
	private String marrytimeText;
	private String ageText;
	private String heightText;
	
	public SearchActivityController(SearchActivityListener c){
		saListener = c;
	}
	
	public void searchTermClick(ClickItem item, String title) {
		// A blank or "0" title is ignored, so an earlier choice for that item stays in place; for
		// example, picking edu "3" and then "0" leaves eduText as "3".
		if(StringUtils.isBlank(title) || StringUtils.isEquals(title, "0")){
			
		}else
		if(ObjectUtils.isEquals(item, ClickItem.edu)){
			eduText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.income)){
			incomeText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.house)){
			houseText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.marry)){
			marryText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.smoke)){
			smokeText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.drink)){
			drinkText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.child)){
			childText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.marry_time)){
			marrytimeText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.age)){
			ageText = title;
		}else if(ObjectUtils.isEquals(item, ClickItem.height)){
			heightText = title;
		}
	}

	public void goItemSearch() {
		// At least one criterion must be set; otherwise searchItemIsNull is reported and nothing
		// is built.
		if(StringUtils.isBlank(ageText) && StringUtils.isBlank(heightText) && StringUtils.isBlank(eduText)
				&& StringUtils.isBlank(incomeText) && StringUtils.isBlank(houseText)
				&& StringUtils.isBlank(marryText) && StringUtils.isBlank(smokeText) && StringUtils.isBlank(drinkText)
				&& StringUtils.isBlank(childText) && StringUtils.isBlank(marrytimeText)){
			saListener.searchItemIsNull();
			return;
		}
		JSONObject object = new JSONObject();
		try{
			object.put("type", "1");
			object.put("sex", AiyouApplication.sex);
			// Criteria that are still null add no key, since org.json put with a null value stores
			// no mapping.
			object.put("age", ageText);
			object.put("height", heightText);
			object.put("edu", eduText);
			object.put("income", incomeText);
			object.put("house", houseText);
			object.put("marry", marryText);
			object.put("smoke", smokeText);
			object.put("drink", drinkText);
			object.put("child", childText);
			object.put("marrytime", marrytimeText);
			object = CommonUtils.addUidOS(object);
		}catch (JSONException e){
			e.printStackTrace();
		}
		saListener.goSearch(object.toString());
	}

	public void goIDSearch(String text) {
		if(StringUtils.isBlank(text)){
			saListener.searchIdIsNull();
			return;
		}
		JSONObject object = new JSONObject();
		try{
			object.put("type", "2");
			object.put("tid", text);
			object.put("sex", AiyouApplication.sex);
			object = CommonUtils.addUidOS(object);
		}catch (JSONException e){
			e.printStackTrace();
		}
		saListener.goSearch(object.toString());
	}

}
