/*
 * Holds the short form of a person as seven public-accessor String fields: a separate id, the
 * person's DateTargetId, image, nickname, age, height and member value. The fields are protected
 * so DateTarget can read them directly. toDateTarget turns this summary into a DateTarget by
 * copying six of the fields through setters.
 */
package cn.ralmelor.aiyou.model;

public class SimpleDateTarget {
	/**
	 * id and DateTargetId are independent fields; nothing here keeps them equal, and toDateTarget
	 * carries over only DateTargetId.
	 */
	protected String id;
	protected String DateTargetId;// 用户id
	protected String DateTargetImg;// 用户头像
	protected String DateTargetNickName; // 昵称
	protected String DateTargetAge; // 年龄
	protected String DateTargetHeight; // 身高
	protected String DateTargetMember; // 会员
	
	/**
	 * Leaves all seven fields null; used when fields are filled later by setters, as toDateTarget
	 * does for DateTarget.
	 */
	public SimpleDateTarget(){
		
	}
	/**
	 * Argument order matters: all seven are Strings, so swapping two still compiles.
	 */
	public SimpleDateTarget(String id,String dateTargetId, String dateTargetImg, String dateTargetNickName, String dateTargetAge,
			String dateTargetHeight, String dateTargetMember) {
		super();
		this.id=id;
		DateTargetId = dateTargetId;
		DateTargetImg = dateTargetImg;
		DateTargetNickName = dateTargetNickName;
		DateTargetAge = dateTargetAge;
		DateTargetHeight = dateTargetHeight;
		DateTargetMember = dateTargetMember;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}


	public String getDateTargetId() {
		return DateTargetId;
	}

	public void setDateTargetId(String dateTargetId) {
		DateTargetId = dateTargetId;
	}

	public String getDateTargetImg() {
		return DateTargetImg;
	}

	public void setDateTargetImg(String dateTargetImg) {
		DateTargetImg = dateTargetImg;
	}

	public String getDateTargetNickName() {
		return DateTargetNickName;
	}

	public void setDateTargetNickName(String dateTargetNickName) {
		DateTargetNickName = dateTargetNickName;
	}

	public String getDateTargetAge() {
		return DateTargetAge;
	}

	public void setDateTargetAge(String dateTargetAge) {
		DateTargetAge = dateTargetAge;
	}

	public String getDateTargetHeight() {
		return DateTargetHeight;
	}

	public void setDateTargetHeight(String dateTargetHeight) {
		DateTargetHeight = dateTargetHeight;
	}

	public String getDateTargetMember() {
		return DateTargetMember;
	}

	public void setDateTargetMember(String dateTargetMember) {
		DateTargetMember = dateTargetMember;
	}
	/**
	 * Copies DateTargetId, nickname, image, age, height and member into a new DateTarget; id is
	 * not copied and stays null, and every DateTarget-only field stays null or false. Called on a
	 * DateTarget, it still reads the same inherited fields, because the overridden getters return
	 * them unchanged.
	 */
	public DateTarget toDateTarget(){
		DateTarget dateTarget = new DateTarget();
		dateTarget.setDateTargetId(getDateTargetId());
		dateTarget.setDateTargetNickName(getDateTargetNickName());
		dateTarget.setDateTargetImg(getDateTargetImg());
		dateTarget.setDateTargetAge(getDateTargetAge());
		dateTarget.setDateTargetHeight(getDateTargetHeight());
		dateTarget.setDateTargetMember(getDateTargetMember());
		return dateTarget;
	}
	
	
}
