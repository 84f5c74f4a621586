package cn.ralmelor.aiyou.utils;

/**
 * 资料与搜索条件的选择项, telling the controllers which field a picked value belongs to.
 */
public enum ClickItem {
	nickname, name, identity, height, age, orgin, home, blood,
	edu, income, family, marry, child, house, car,
	prof, state, smoke, drink,
	live_ta, child_want, marry_time,
	need_age, need_height, need_edu, need_income,
	enunciative
}
