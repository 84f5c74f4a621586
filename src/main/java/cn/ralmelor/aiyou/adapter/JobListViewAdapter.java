/*
 * Shows workspace entries in a list: a picture, a day text, a month-and-year text and the content,
 * all taken from each WorkspaceInfo's time and fields. setItem replaces the adapter-owned list and
 * addItem appends to it, and both refresh through addItem's notifyDataSetChanged. Images load
 * through Universal Image Loader with a listener that switches the ImageView to CENTER_CROP once a
 * bitmap arrives. The placeholder therefore keeps the layout's scale type until the first load
 * completes.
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
import cn.ralmelor.aiyou.model.WorkspaceInfo;
import cn.ralmelor.aiyou.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class JobListViewAdapter extends BaseAdapter {
	private List<WorkspaceInfo> list;
	private final LayoutInflater mLayoutInflater;
	private Context context;
	private DisplayImageOptions options;

	public JobListViewAdapter(Context context) {
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		// Owned here; incoming lists are copied in by addAll.
		list = new ArrayList<WorkspaceInfo>();
		initOptions();
	}

	private void initOptions(){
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
	
	@Override
	public int getCount() {
		return  list.size();
	}

	public void setItem(List<WorkspaceInfo> workspaceInfos) {
		// Delegating to addItem keeps the refresh to one notifyDataSetChanged.
		list.clear();
		addItem(workspaceInfos);
	}
	
	public void addItem(List<WorkspaceInfo> workspaceInfos){
		// A null list would throw from addAll.
		list.addAll(workspaceInfos);
		notifyDataSetChanged();
	}
	
	@Override
	public WorkspaceInfo getItem(int position) {
		return  list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A non-static inner class, so each holder keeps a reference to its adapter.
	 */
	public class ViewHolder {
		public ImageView imageView;
		public TextView dayTextView;
		public TextView yearTextView;
		public TextView contentTextView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			// Passing parent with false gives the row the parent's layout params without attaching
			// it; getView's caller adds it.
			convertView = mLayoutInflater.inflate(R.layout.item_fragmentjob_list, parent, false);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.item_fragmentjob_img);
			vh.dayTextView = (TextView) convertView.findViewById(R.id.item_fragmentjob_day);
			vh.yearTextView = (TextView) convertView.findViewById(R.id.item_fragmentjob_monthyear);
			vh.contentTextView = (TextView) convertView.findViewById(R.id.item_fragmentjob_content);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		final WorkspaceInfo workspaceInfo = getItem(position);
		// The anonymous listener can only capture final locals, hence this copy of vh.
		final ViewHolder holder = vh;
		ImageLoader.getInstance().displayImage(workspaceInfo.getPic(), vh.imageView, options, new ImageLoadingListener() {  
            @Override  public void onLoadingStarted(String imageUri, View view) {  
            }

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			} 
			@Override 
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				// Because the view is recycled, CENTER_CROP stays set, and later placeholders in
				// this cell also show center-cropped.
				holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}  
        });
		
		
		vh.dayTextView.setText(CommonUtils.getDay(workspaceInfo.getTime()));
		vh.yearTextView.setText(CommonUtils.getYear(workspaceInfo.getTime()));
		// The month-year view ends up with the getEngMonth text, a space, then the getYear text,
		// all from the same time value.
		vh.yearTextView.setText(CommonUtils.getEngMonth(workspaceInfo.getTime()) + " " + CommonUtils.getYear(workspaceInfo.getTime()));
		vh.contentTextView.setText(workspaceInfo.getContent());
		return convertView;
		
	}
}
