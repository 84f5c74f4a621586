/*
 * Turns a list of SimpleDateTarget into grid cells. Each cell loads the target's image through the
 * shared Universal Image Loader and shows the nickname and the age followed by 岁. The constructor
 * copies the list, and addList appends further pages and refreshes. Cells are reused through a
 * ViewHolder kept in each view's tag.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 首页对象网格: the photo with the nickname and age under it.
 */
public class DateGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<SimpleDateTarget> dateTargets;
	private DisplayImageOptions options;

	public DateGridViewAdapter(Context context, List<SimpleDateTarget> dateTargets) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies into a list the adapter owns. A null argument gives an empty grid, and later
		// changes to the caller's list do not show.
		this.dateTargets = new ArrayList<SimpleDateTarget>();
		if (dateTargets != null) {
			this.dateTargets.addAll(dateTargets);
		}
		initOptions();
	}

	private void initOptions() {
		// All cells share these options. The loading picture also stands in for an empty or failed
		// address, and images are cached in memory and on disk and decoded as RGB_565, which uses
		// two bytes per pixel.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_loading)
		.showImageForEmptyUri(R.drawable.default_loading)
		.showImageOnFail(R.drawable.default_loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/** 追加一页 */
	public void addList(List<SimpleDateTarget> dateTargets) {
		// Appends after the current items instead of replacing them, so repeated calls build up
		// successive pages.
		this.dateTargets.addAll(dateTargets);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dateTargets.size();
	}

	@Override
	public SimpleDateTarget getItem(int position) {
		return dateTargets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if (null == convertView) {
			// A cell is inflated only when none is recycled; its two views are looked up once and
			// kept in the holder.
			convertView = mInflater.inflate(R.layout.item_dategridview, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_gridview_img);
			theHolder.smallTextView = (TextView) convertView.findViewById(R.id.dategridview_small);
			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder) convertView.getTag();
		}
		SimpleDateTarget dateTarget = getItem(position);
		// Runs on every bind, recycled cells included, so the loader replaces the image that a
		// reused cell showed last.
		ImageLoader.getInstance().displayImage(dateTarget.getDateTargetImg(), theHolder.mImageView, options);
		// For example, nickname 小雨 with age 25 shows as "小雨 25岁".
		theHolder.smallTextView.setText(dateTarget.getDateTargetNickName() + " " + dateTarget.getDateTargetAge() + "岁");
		return convertView;
	}

	public static class ViewHolder {
		private ImageView mImageView;
		private TextView smallTextView;
	}
}
