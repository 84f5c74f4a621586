/*
 * Holds the version check's reply as seven strings, filled through the setters and read back
 * through the getters, with no parsing or checks here.
 */
package cn.ralmelor.aiyou.model;

/**
 * 最新版本信息 from the version check.
 */
public class AppInfo {
	/**
	 * Kept as text like the other fields, so a numeric comparison needs it converted first: as
	 * strings, "10" sorts before "9".
	 */
	private String vercode;// 版本号(整数)
	private String ver;// 版本名
	private String size;// 安装包大小
	private String desc;// 更新说明
	private String url;// 下载地址
	private String tag;// "1" 强制更新

	public String getVercode() {
		return vercode;
	}

	public void setVercode(String vercode) {
		this.vercode = vercode;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}
}
