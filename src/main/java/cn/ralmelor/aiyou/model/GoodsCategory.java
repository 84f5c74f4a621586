/*
 * Holds one variant of a goods item as plain strings filled through setters; GoodsInfo keeps a
 * list of these in its categories field.
 */
package cn.ralmelor.aiyou.model;

/**
 * 商品规格: one size or variant of a goods item.
 */
public class GoodsCategory {
	private String id;
	private String name;
	private String weight;// 规格
	/**
	 * Both prices stay as text, so any sum or comparison must parse them first.
	 */
	private String sale;// 售价
	private String price;// 原价

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
