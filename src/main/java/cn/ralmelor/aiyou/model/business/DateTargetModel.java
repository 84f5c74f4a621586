/*
 * Reads JSON replies about people into SimpleDateTarget or DateTarget objects: a short list, one
 * full profile, a search list and a second profile shape. The two profile parsers fill the
 * top-level fields and then the nested "base", "life", "plan" and "choose" objects, each fetched
 * through section so that a missing group reads as all empty strings. Missing list arrays give
 * empty lists, text that is not a JSON object gives null, and a failure part way through returns
 * whatever was filled so far.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.Album;
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.android.common.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DateTargetModel {
	
	/**
	 * Keeps only seven summary fields from each "date" item; parseSearchList reads the same array
	 * into full DateTarget objects and adds edu and login time.
	 */
	public List<SimpleDateTarget> parseDateTargetList(String data){
		List<SimpleDateTarget> modelList=null;
		try {
			JSONObject obj=new JSONObject(data);
			JSONArray array=obj.optJSONArray("date");
			modelList=new ArrayList<SimpleDateTarget>();
			if (array==null) {
				return modelList;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json=array.getJSONObject(i);
				SimpleDateTarget model=new SimpleDateTarget();
				model.setId(json.optString("id"));
				model.setDateTargetId(json.optString("tid"));
				model.setDateTargetNickName(json.optString("nick"));
				model.setDateTargetImg(json.optString("photo"));
				model.setDateTargetAge(json.optString("age"));
				model.setDateTargetHeight(json.optString("height"));
				model.setDateTargetMember(json.optString("member"));
				modelList.add(model);
			}
			return modelList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}
	
	/**
	 * The model exists as soon as the text parses, so a later failure returns a partly filled
	 * object rather than null.
	 */
	public DateTarget parseDateTarget(String data){
		DateTarget model=null;
		try {
			JSONObject obj=new JSONObject(data);
			model=new DateTarget();
			model.setDateTargetAge(obj.optString("age"));
			model.setDateTargetHeight(obj.optString("height"));
			model.setDateTargetNickName(obj.optString("nick"));
			model.setDateTargetImg(obj.optString("photo"));
			model.setDateTargetId(obj.optString("tid"));
			// Here the membership level comes from "grade", while the list parsers read "member".
			model.setDateTargetMember(obj.optString("grade"));
			model.setDateTargetEnunciative(obj.optString("enunciative"));
			model.setLikeArr(obj.optString("likeArr"));
			// The flags are set only when the value is exactly the string "1"; any other value,
			// including a missing key, leaves the DateTarget's own default in place.
			if (StringUtils.isEquals("1", obj.optString("atten"))) {
				model.setHasAtten(true);
			}
			if (StringUtils.isEquals("1", obj.optString("like"))) {
				model.setHasLike(true);
			}
			/*
			 * 个人信息
			 */
			model.setDateTargetConstellation(obj.optString("constellation"));
			model.setDateTargetHome(obj.optString("home"));
			model.setDateTargetBlood(obj.optString("blood"));
			model.setDateTargetOrgin(obj.optString("origin"));
			model.setDateTargetName(obj.optString("realname"));
			model.setLoginTime(obj.optString("lastLoginTime"));
			/*
			 * 基本情况
			 */
			JSONObject base=section(obj, "base");
			model.setDateTargetIncome(base.optString("income"));
			model.setDateTargetHouse(base.optString("house"));
			model.setDateTargetCar(base.optString("car"));
			model.setDateTargetFamily(base.optString("family"));
			model.setDateTargetMarry(base.optString("marry"));
			model.setDateTargetChild(base.optString("child"));
			model.setDateTargetEdu(base.optString("edu"));
			/*
			 * 生活状况
			 */
			JSONObject life=section(obj, "life");
			model.setDateTargetProf(life.optString("prof"));
			model.setDateTargetSmoke(life.optString("smoke"));
			model.setDateTargetState(life.optString("state"));
			model.setDateTargetDrink(life.optString("drink"));
			/*
			 * 生活规划
			 */
			JSONObject plan=section(obj, "plan");
			model.setDateTargetLiveTa(plan.optString("ta"));
			// The "child" and "marry" keys here come from "plan" and go to different setters than
			// the same keys under "base".
			model.setDateTargetChildWant(plan.optString("child"));
			model.setDateTargetMarryTime(plan.optString("marry"));
			/*
			 * 择偶条件
			 */
			JSONObject choose=section(obj, "choose");
			// Keys in "choose" repeat top-level names such as "age" and "height" but fill the
			// wanted-partner setters.
			model.setDateTargetNeedAge(choose.optString("age"));
			model.setDateTargetNeedHeight(choose.optString("height"));
			model.setDateTargetNeedIncome(choose.optString("income"));
			model.setDateTargetNeedEdu(choose.optString("edu"));
			/*
			 * 图片
			 */
			JSONArray pics=obj.optJSONArray("pic");
			// With no pictures the method returns before setPic, so the picture list keeps
			// whatever DateTarget starts with rather than becoming an empty list.
			if (pics==null||pics.length()<=0)
				return model;
			List<Album> pictures=new ArrayList<Album>();
			for (int i = 0; i < pics.length(); i++) {
				// A picture entry that is not an object throws here, and the catch returns the
				// model without any pictures set.
				JSONObject pic=pics.getJSONObject(i);
				Album album=new Album();
				album.setSmallPic(pic.optString("smallPic"));
				album.setBigPic(pic.optString("bigPic"));
				pictures.add(album);
			}
			model.setPic(pictures);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/**
	 * Reads the same "date" array as parseDateTargetList into DateTarget objects with edu and
	 * "loginTime" added; the full profile reads "lastLoginTime" instead.
	 */
	public List<DateTarget> parseSearchList(String data){
		List<DateTarget> modelList=null;
		try {
			JSONObject obj=new JSONObject(data);
			JSONArray array=obj.optJSONArray("date");
			modelList=new ArrayList<DateTarget>();
			if (array==null) {
				return modelList;
			}
			for (int i = 0; i < array.length(); i++) {
				JSONObject json=array.getJSONObject(i);
				DateTarget model=new DateTarget();
				model.setId(json.optString("id"));
				model.setDateTargetId(json.optString("tid"));
				model.setDateTargetNickName(json.optString("nick"));
				model.setDateTargetImg(json.optString("photo"));
				model.setDateTargetAge(json.optString("age"));
				model.setDateTargetHeight(json.optString("height"));
				model.setDateTargetMember(json.optString("member"));
				model.setDateTargetEdu(json.optString("edu"));
				model.setLoginTime(json.optString("loginTime"));
				modelList.add(model);
			}
			return modelList;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return modelList;
	}
	
	/**
	 * Reads the same grouped layout as parseDateTarget, but with birth and identity in place of
	 * the attention, like and picture data, and it takes the real name from "realName" where
	 * parseDateTarget reads "realname".
	 */
	public DateTarget parseMyInfo(String data){
		DateTarget model=null;
		try {
			JSONObject obj=new JSONObject(data);
			model=new DateTarget();
			model.setDateTargetNickName(obj.optString("nick"));
			model.setDateTargetEnunciative(obj.optString("enunciative"));
			/*
			 * 个人信息
			 */
			model.setDateTargetBirth(obj.optString("birth"));
			model.setDateTargetHeight(obj.optString("height"));
			model.setDateTargetConstellation(obj.optString("constellation"));
			model.setDateTargetHome(obj.optString("home"));
			model.setDateTargetBlood(obj.optString("blood"));
			model.setDateTargetOrgin(obj.optString("origin"));
			model.setDateTargetName(obj.optString("realName"));
			model.setDateTargetIDcard(obj.optString("identity"));
			/*
			 * 基本情况
			 */
			JSONObject base=section(obj, "base");
			model.setDateTargetIncome(base.optString("income"));
			model.setDateTargetHouse(base.optString("house"));
			model.setDateTargetCar(base.optString("car"));
			model.setDateTargetFamily(base.optString("family"));
			model.setDateTargetMarry(base.optString("marry"));
			model.setDateTargetChild(base.optString("child"));
			model.setDateTargetEdu(base.optString("edu"));
			/*
			 * 生活状况
			 */
			JSONObject life=section(obj, "life");
			model.setDateTargetProf(life.optString("prof"));
			model.setDateTargetSmoke(life.optString("smoke"));
			model.setDateTargetState(life.optString("state"));
			model.setDateTargetDrink(life.optString("drink"));
			/*
			 * 生活规划
			 */
			JSONObject plan=section(obj, "plan");
			model.setDateTargetLiveTa(plan.optString("ta"));
			model.setDateTargetChildWant(plan.optString("child"));
			model.setDateTargetMarryTime(plan.optString("marry"));
			/*
			 * 择偶条件
			 */
			JSONObject choose=section(obj, "choose");
			model.setDateTargetNeedAge(choose.optString("age"));
			model.setDateTargetNeedHeight(choose.optString("height"));
			model.setDateTargetNeedIncome(choose.optString("income"));
			model.setDateTargetNeedEdu(choose.optString("edu"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return model;
	}
	
	/** 答复里的一段资料; 没有这一段时按空段读 */
	private static JSONObject section(JSONObject obj, String name) {
		// optJSONObject gives null for a missing or non-object value; an empty object takes its
		// place, so the caller's optString calls yield empty strings.
		JSONObject o = obj.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

}
