/*
 * Ten string fields cross a Parcel while the two lists are filled only by their setters.
 * writeToParcel and the private Parcel constructor must handle the strings in the same order.
 * Creating an instance always goes through CREATOR, so both lists start out null on a copy made
 * from a Parcel.
 */
package cn.ralmelor.aiyou.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 商品. The list fields travel in a Parcel (list item to detail screen); categories and
 * dateTargets come only with the detail reply and are not parcelled.
 */
public class GoodsInfo implements Parcelable {
	private String id;
	private String name;
	private String photo;// 列表图
	private String sale;// 售价
	private String price;// 原价
	private String feature;
	private String label;
	private String like;// 喜欢人数
	private String content;// 详情
	private String pic;// 详情大图
	private List<GoodsCategory> categories;
	private List<SimpleDateTarget> dateTargets;// 喜欢它的人

	public GoodsInfo() {
	}

	/**
	 * Reads the strings back in exactly the order writeToParcel wrote them. Adding a field means
	 * adding it at the same position in both methods, or every later field shifts by one.
	 */
	private GoodsInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		photo = in.readString();
		sale = in.readString();
		price = in.readString();
		feature = in.readString();
		label = in.readString();
		like = in.readString();
		content = in.readString();
		pic = in.readString();
	}

	/**
	 * 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the ten strings are written. categories and dateTargets are skipped, so a copy
		// needs them set again from the detail reply.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(photo);
		dest.writeString(sale);
		dest.writeString(price);
		dest.writeString(feature);
		dest.writeString(label);
		dest.writeString(like);
		dest.writeString(content);
		dest.writeString(pic);
	}

	/**
	 * Parcelable needs this exact field name; createFromParcel goes through the private
	 * constructor.
	 */
	public static final Parcelable.Creator<GoodsInfo> CREATOR = new Parcelable.Creator<GoodsInfo>() {
		@Override
		public GoodsInfo createFromParcel(Parcel source) {
			return new GoodsInfo(source);
		}

		@Override
		public GoodsInfo[] newArray(int size) {
			return new GoodsInfo[size];
		}
	};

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	/**
	 * feature and label have setters but no getters, so here they are only carried through the
	 * Parcel.
	 */
	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLike() {
		return like;
	}

	public void setLike(String like) {
		this.like = like;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Null on a copy read from a Parcel, or before setCategories runs.
	 */
	public List<GoodsCategory> getCategories() {
		return categories;
	}

	public void setCategories(List<GoodsCategory> categories) {
		this.categories = categories;
	}

	public List<SimpleDateTarget> getDateTargets() {
		return dateTargets;
	}

	public void setDateTargets(List<SimpleDateTarget> dateTargets) {
		this.dateTargets = dateTargets;
	}
}
