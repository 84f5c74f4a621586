/*
 * Shows the people who like a goods item as a horizontal row of round photos, each with a nickname
 * under it. setList replaces the content and refreshes. Each row reuses its inflated view through
 * a ViewHolder kept in the tag, and loads its photo through the shared Universal Image Loader with
 * the options built once in the constructor.
 */
package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.SimpleDateTarget;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢这件商品的人: round photo and nickname in a horizontal list.
 */
public class GoodsInfoLikeAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SimpleDateTarget> list;
	/**
	 * Built once in initOptions and shared by every item.
	 */
	private DisplayImageOptions options;

	public GoodsInfoLikeAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list = new ArrayList<SimpleDateTarget>();
		initOptions();
	}

	private void initOptions() {
		// The default photo stands for loading, empty and failed addresses. RoundedBitmapDisplayer
		// with radius 300 rounds the corners by 300 pixels, so a photo up to about 600 pixels
		// across shows as a circle.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_photo)
		.showImageForEmptyUri(R.drawable.default_photo)
		.showImageOnFail(R.drawable.default_photo)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(300))
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/** 设置数据并刷新 */
	public void setList(List<SimpleDateTarget> list) {
		// Clears before adding, so the row shows exactly the latest list.
		this.list.clear();
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SimpleDateTarget getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_goodsinfo_h, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView) convertView.findViewById(R.id.iv_like_pop);
			theHolder.nameTextView = (TextView) convertView.findViewById(R.id.tv_like_pop);
			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder) convertView.getTag();
		}
		SimpleDateTarget target = getItem(position);
		// Rebinding a recycled view hands it a new address, and the loader replaces the photo that
		// view showed before.
		ImageLoader.getInstance().displayImage(target.getDateTargetImg(), theHolder.mImageView, options);
		theHolder.nameTextView.setText(target.getDateTargetNickName());
		return convertView;
	}

	public static class ViewHolder {
		private ImageView mImageView;
		private TextView nameTextView;
	}
}
