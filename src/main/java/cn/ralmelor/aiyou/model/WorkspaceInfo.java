/*
 * Holds one article as six strings set once in the constructor; with no setters, a changed article
 * needs a new object.
 */
package cn.ralmelor.aiyou.model;

/**
 * 职场文章 in the job tab; a row opens url.
 */
public class WorkspaceInfo {
	private String id;
	private String title;
	private String pic;
	private String url;
	private String content;
	private String time;// 发布时间 yyyy-MM-dd

	/**
	 * Arguments come in field order; id, title, pic and url match the order of ADInf's
	 * constructor.
	 */
	public WorkspaceInfo(String id, String title, String pic, String url,
			String content, String time) {
		this.id = id;
		this.title = title;
		this.pic = pic;
		this.url = url;
		this.content = content;
		this.time = time;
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

	public String getContent() {
		return content;
	}

	/**
	 * Returned exactly as given, with no date parsing here.
	 */
	public String getTime() {
		return time;
	}
}
