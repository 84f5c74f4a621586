/*
 * Holds one person's full profile as plain fields, extending the summary in SimpleDateTarget with
 * education, income, marriage, housing, the wanted partner's four criteria, personal details,
 * habits, two flags, a last-login string and a photo list. Only the implicit no-argument
 * constructor exists, so every String and the list start as null and both booleans as false, and
 * an instance is filled one setter at a time; SimpleDateTarget.toDateTarget builds one this way
 * from the six summary fields. No accessor validates, trims or converts its value, so data leaves
 * exactly as it was set.
 */
package cn.ralmelor.aiyou.model;

import java.util.List;

/**
 * Inherits id and the six protected summary fields with their getters and setters, so a DateTarget
 * can be passed wherever a SimpleDateTarget is expected.
 */
public class DateTarget extends SimpleDateTarget{


    private String dateTargetEdu;// 学历
	private String dateTargetIncome; // 收入
	private String dateTargetMarry; // 婚姻
	private String dateTargetHouse; // 房产
	

	/**
	 * These three overrides read the inherited protected fields directly and return the same
	 * values as the base getters; their setters stay in SimpleDateTarget, so setDateTargetAge on a
	 * DateTarget still writes the field read here.
	 */
	@Override
	public String getDateTargetId() {
		return DateTargetId;
	}
	@Override
	public String getDateTargetAge() {
		return DateTargetAge;
	}
	@Override
	public String getDateTargetHeight() {
		return DateTargetHeight;
	}

	public String getDateTargetEdu() {
		return dateTargetEdu;
	}
	public void setDateTargetEdu(String dateTargetEdu) {
		this.dateTargetEdu = dateTargetEdu;
	}
	public String getDateTargetIncome() {
		return dateTargetIncome;
	}
	public void setDateTargetIncome(String dateTargetIncome) {
		this.dateTargetIncome = dateTargetIncome;
	}
	public String getDateTargetMarry() {
		return dateTargetMarry;
	}
	public void setDateTargetMarry(String dateTargetMarry) {
		this.dateTargetMarry = dateTargetMarry;
	}
	public String getDateTargetHouse() {
		return dateTargetHouse;
	}
	public void setDateTargetHouse(String dateTargetHouse) {
		this.dateTargetHouse = dateTargetHouse;
	}

	/**
	 * The four partner criteria are kept as unparsed strings; no range splitting, number parsing
	 * or comparison against the person's own values happens in this class.
	 */
	private String dateTargetNeedAge; // 求偶年龄
	private String dateTargetNeedHeight; // 求偶身高
	private String dateTargetNeedEdu; // 求偶学历
	private String dateTargetNeedIncome;// 求偶收入
	

	
	public String getDateTargetNeedAge() {
		return dateTargetNeedAge;
	}
	public void setDateTargetNeedAge(String dateTargetNeedAge) {
		this.dateTargetNeedAge = dateTargetNeedAge;
	}
	public String getDateTargetNeedHeight() {
		return dateTargetNeedHeight;
	}
	public void setDateTargetNeedHeight(String dateTargetNeedHeight) {
		this.dateTargetNeedHeight = dateTargetNeedHeight;
	}
	public String getDateTargetNeedEdu() {
		return dateTargetNeedEdu;
	}
	public void setDateTargetNeedEdu(String dateTargetNeedEdu) {
		this.dateTargetNeedEdu = dateTargetNeedEdu;
	}
	public String getDateTargetNeedIncome() {
		return dateTargetNeedIncome;
	}
	public void setDateTargetNeedIncome(String dateTargetNeedIncome) {
		this.dateTargetNeedIncome = dateTargetNeedIncome;
	}
	
	/**
	 * dateTargetBirth is a String and dateTargetAge in the base class is set separately, so age is
	 * never computed from the birth value here and the two can disagree if only one is set.
	 */
	private String dateTargetName;
	private String dateTargetBirth;
	private String dateTargetIDcard;
	private String dateTargetOrgin;
	private String dateTargetHome;
	private String dateTargetBlood;
	private String dateTargetConstellation;
	private String dateTargetCar;
	private String dateTargetFamily;
	private String dateTargetChild;
	private String dateTargetProf;
	private String dateTargetState;
	
	private String dateTargetDrink;//喝酒
	private String dateTargetSmoke;//抽烟
	private String dateTargetLiveTa;//婚后居住
	private String dateTargetChildWant;//要孩子时间
	private String dateTargetMarryTime;//预计婚期
	private String dateTargetEnunciative;//公开说
	
	

	
	/**
	 * Both flags are primitives, so an unset flag reads as false rather than null, which means a
	 * false value cannot tell "not liked" apart from "never filled in".
	 */
	private boolean hasLike;//猜你喜欢
	private boolean hasAtten;
	/**
	 * likeArr is one String, not a list or array; any splitting into separate items must be done
	 * by whoever reads it.
	 */
	private String likeArr;//猜你喜欢
	
	/**
	 * Stored as an unformatted String, so no time parsing or ordering is possible without
	 * converting it first.
	 */
	private String loginTime;//最近登录时间
	
	/**
	 * Null until setPic is called, since no constructor or initializer creates a list; check for
	 * null before iterating.
	 */
	private List<Album> pic;	

	


	public String getDateTargetName() {
		return dateTargetName;
	}
	public void setDateTargetName(String dateTargetName) {
		this.dateTargetName = dateTargetName;
	}
	public String getDateTargetBirth() {
		return dateTargetBirth;
	}
	public void setDateTargetBirth(String dateTargetBirth) {
		this.dateTargetBirth = dateTargetBirth;
	}
	public String getDateTargetIDcard() {
		return dateTargetIDcard;
	}
	public void setDateTargetIDcard(String dateTargetIDcard) {
		this.dateTargetIDcard = dateTargetIDcard;
	}
	public String getDateTargetOrgin() {
		return dateTargetOrgin;
	}
	public void setDateTargetOrgin(String dateTargetOrgin) {
		this.dateTargetOrgin = dateTargetOrgin;
	}
	public String getDateTargetHome() {
		return dateTargetHome;
	}
	public void setDateTargetHome(String dateTargetHome) {
		this.dateTargetHome = dateTargetHome;
	}
	public String getDateTargetBlood() {
		return dateTargetBlood;
	}
	public void setDateTargetBlood(String dateTargetBlood) {
		this.dateTargetBlood = dateTargetBlood;
	}
	public String getDateTargetConstellation() {
		return dateTargetConstellation;
	}
	public void setDateTargetConstellation(String dateTargetConstellation) {
		this.dateTargetConstellation = dateTargetConstellation;
	}
	public String getDateTargetCar() {
		return dateTargetCar;
	}
	public void setDateTargetCar(String dateTargetCar) {
		this.dateTargetCar = dateTargetCar;
	}
	public String getDateTargetFamily() {
		return dateTargetFamily;
	}
	public void setDateTargetFamily(String dateTargetFamily) {
		this.dateTargetFamily = dateTargetFamily;
	}
	public String getDateTargetChild() {
		return dateTargetChild;
	}
	public void setDateTargetChild(String dateTargetChild) {
		this.dateTargetChild = dateTargetChild;
	}
	public String getDateTargetProf() {
		return dateTargetProf;
	}
	public void setDateTargetProf(String dateTargetProf) {
		this.dateTargetProf = dateTargetProf;
	}
	public String getDateTargetState() {
		return dateTargetState;
	}
	public void setDateTargetState(String dateTargetState) {
		this.dateTargetState = dateTargetState;
	}
	public String getDateTargetDrink() {
		return dateTargetDrink;
	}
	public void setDateTargetDrink(String dateTargetDrink) {
		this.dateTargetDrink = dateTargetDrink;
	}
	public String getDateTargetSmoke() {
		return dateTargetSmoke;
	}
	public void setDateTargetSmoke(String dateTargetSmoke) {
		this.dateTargetSmoke = dateTargetSmoke;
	}
	public String getDateTargetLiveTa() {
		return dateTargetLiveTa;
	}
	public void setDateTargetLiveTa(String dateTargetLiveTa) {
		this.dateTargetLiveTa = dateTargetLiveTa;
	}
	public String getDateTargetChildWant() {
		return dateTargetChildWant;
	}
	public void setDateTargetChildWant(String dateTargetChildWant) {
		this.dateTargetChildWant = dateTargetChildWant;
	}
	public String getDateTargetMarryTime() {
		return dateTargetMarryTime;
	}
	public void setDateTargetMarryTime(String dateTargetMarryTime) {
		this.dateTargetMarryTime = dateTargetMarryTime;
	}
	public String getDateTargetEnunciative() {
		return dateTargetEnunciative;
	}
	public void setDateTargetEnunciative(String dateTargetEnunciative) {
		this.dateTargetEnunciative = dateTargetEnunciative;
	}
	/**
	 * Boolean getters use the is prefix, giving isHasLike and isHasAtten rather than getHasLike.
	 */
	public boolean isHasLike() {
		return hasLike;
	}
	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}
	public boolean isHasAtten() {
		return hasAtten;
	}
	public void setHasAtten(boolean hasAtten) {
		this.hasAtten = hasAtten;
	}
	public String getLikeArr() {
		return likeArr;
	}

	public void setLikeArr(String likeArr) {
		this.likeArr = likeArr;
	}
	public String getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}
	public List<Album> getPic() {
		return pic;
	}
	/**
	 * Stores the caller's list reference without copying, so later changes to that list show
	 * through getPic and the reverse; passing null is accepted and resets the field.
	 */
	public void setPic(List<Album> pic) {
		this.pic = pic;
	}

}
