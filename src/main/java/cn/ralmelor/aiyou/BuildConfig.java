package cn.ralmelor.aiyou;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
