/*
 * Shows a profile's album as a strip of thumbnails. Each item loads its Album's small picture
 * through the shared Universal Image Loader. setList replaces the content and refreshes. Recycled
 * views keep their ImageView in a ViewHolder in the tag.
 */
package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.Album;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 对象相册条: one thumbnail per photo.
 */
public class TargetInfoPhotoAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Album> pics;
	private DisplayImageOptions options;

	public TargetInfoPhotoAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pics = new ArrayList<Album>();
		initOptions();
	}

	private void initOptions() {
		// default_imag stands in while an image loads, and when an address is empty or fails.
		// Caching in memory and on disk spares a repeat download when the strip scrolls back.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_imag)
		.showImageForEmptyUri(R.drawable.default_imag)
		.showImageOnFail(R.drawable.default_imag)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	/** 设置数据并刷新 */
	public void setList(List<Album> pics) {
		// Clears before adding, so each call shows exactly the given album.
		this.pics.clear();
		this.pics.addAll(pics);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pics.size();
	}

	@Override
	public Album getItem(int position) {
		return pics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.item_targetinfo_photo, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_target_photo);
			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder) convertView.getTag();
		}
		// Only the small picture is loaded here, not the full one. A recycled view gets its new
		// address on every bind.
		ImageLoader.getInstance().displayImage(getItem(position).getSmallPic(), theHolder.mImageView, options);
		return convertView;
	}

	public static class ViewHolder {
		private ImageView mImageView;
	}
}
