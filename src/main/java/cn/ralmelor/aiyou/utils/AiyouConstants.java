package cn.ralmelor.aiyou.utils;

import cn.ralmelor.aiyou.R;

/**
 * 全局常量.
 */
public class AiyouConstants {

	/** 首页需要刷新 (after login, logout or clearing the cache) */
	public static boolean needFresh = false;

	/** 我的菜单: 签到, 资料, 相册, 关注, 邮件, 设置 (the order FragmentMe's clicks use) */
	public static final int[] ITEM_DRAWABLES = { R.drawable.signin_me,
			R.drawable.info_me, R.drawable.album_me, R.drawable.attent_me,
			R.drawable.mail_me, R.drawable.setting_me };

	public static final int[] ITEM_TITLE = { R.string.me_signin,
			R.string.me_information, R.string.me_album, R.string.me_attention,
			R.string.me_mail, R.string.me_set };
}
