package cn.ralmelor.aiyou.model;

import java.io.Serializable;

/**
 * 相册图片. Serializable because a list of them travels in a Bundle to the album viewer.
 */
public class Album implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pid;// 图片id
	private String smallPic;// 缩略图
	private String bigPic;// 大图

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}
}
