/*
 * Builds the login request body from a phone number and password, and reads the login reply into a
 * UserBean; reply text that does not parse yields null.
 */
package cn.ralmelor.aiyou.model.business;

import cn.ralmelor.aiyou.model.UserBean;
import cn.ralmelor.aiyou.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBusiness {
	
	public JSONObject spelltLoginJson(String name,String pwd,String version,String uuid){
		JSONObject json=new JSONObject();
		try {
			json.put("phoneNo", name);
			json.put("pwd", pwd);
			// This addUVOS overload takes the uuid and version as arguments, unlike the Context
			// form used in AppBusiness.
			json=CommonUtils.addUVOS(json, uuid, version);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	public UserBean parseLoginJson(String data){
		JSONObject obj=null;
		UserBean userBean=null;
		try {
			obj=new JSONObject(data);
			userBean=new UserBean();
			// The reply's "id" fills uid, and its "uid" fills aiyouid.
			userBean.setUid(obj.optString("id"));
			userBean.setAiyouid(obj.optString("uid"));
			userBean.setNick(obj.optString("nick"));
			userBean.setSex(obj.optString("sex"));
			userBean.setMember(obj.optString("member"));
			userBean.setScore(obj.optString("score"));
			userBean.setPerm(obj.optString("perm"));
			userBean.setPhoto(obj.optString("photo"));
			userBean.setMail(obj.optString("mail"));
		} catch (JSONException e) {
		}
		return userBean;
	}
}
