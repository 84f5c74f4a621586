package cn.ralmelor.aiyou.model;

/**
 * 广告条目; the mail list reuses it (title holds the time, url the content).
 */
public class ADInf {
	private String id;
	private String title;
	private String pic;
	private String url;

	public ADInf(String id, String title, String pic, String url) {
		this.id = id;
		this.title = title;
		this.pic = pic;
		this.url = url;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getUrl() {
		return url;
	}
}
