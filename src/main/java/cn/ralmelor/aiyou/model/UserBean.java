package cn.ralmelor.aiyou.model;

import cn.ralmelor.android.common.util.StringUtils;

/**
 * 当前用户. uid is the internal id (login's "id"), aiyouid the public 爱呦ID (login's "uid").
 * userName and psw are kept for the automatic login.
 */
public class UserBean {
	private String uid;
	private String aiyouid;
	private String userName;// 手机号
	private String psw;
	private String nick;
	private String sex;
	private String member;// 会员等级 1 普通 2 金 3 白金 4+ 钻石
	private String score;// 积分
	private String perm;// "2" 资料已完善
	private String photo;// 头像
	private String mail;// 未读邮件数

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAiyouid() {
		return aiyouid;
	}

	public void setAiyouid(String aiyouid) {
		this.aiyouid = aiyouid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPsw() {
		return psw;
	}

	public void setPsw(String psw) {
		this.psw = psw;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMember() {
		return member;
	}

	public void setMember(String member) {
		this.member = member;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getPerm() {
		return perm;
	}

	public void setPerm(String perm) {
		this.perm = perm;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	/** 有未读邮件: mail is a count above 0 */
	public boolean hasMail() {
		return StringUtils.toInt(mail) > 0;
	}
}
