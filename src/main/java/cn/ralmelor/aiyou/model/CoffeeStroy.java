package cn.ralmelor.aiyou.model;

/**
 * 咖啡故事: img is a drawable resource id, shown through "drawable://".
 */
public class CoffeeStroy {
	private int img;
	private String title;
	private String content;

	public CoffeeStroy(int img, String title, String content) {
		this.img = img;
		this.title = title;
		this.content = content;
	}

	public int getImg() {
		return img;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
