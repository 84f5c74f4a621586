/*
 * Feeds a flow of ad banners, one full-size image per ADInf, loaded by Universal Image Loader.
 * setAdInfs replaces the adapter's list and refreshes it. Each bind loads the picture, switches it
 * to CENTER_CROP once loaded, and sets a click handler. The handler opens WebContentActivity with
 * the ad's title, id and url as "title", "id" and "url" extras.
 */
package cn.ralmelor.aiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.WebContentActivity;
import cn.ralmelor.aiyou.model.ADInf;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class ViewFlowAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private List<ADInf> adInfs;
	private DisplayImageOptions options;
	/**
	 * Kept so the click handler can start WebContentActivity from a real Activity context.
	 */
	private Activity activity;
	
	public ViewFlowAdapter(Activity context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity = context;
		adInfs = new ArrayList<ADInf>();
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
	
	public void setAdInfs(List<ADInf> adInfs){
		this.adInfs.clear();
		// Copies the elements into the owned list, so the caller may reuse its own list
		// afterwards.
		this.adInfs.addAll(adInfs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adInfs.size();
	}

	@Override
	public ADInf getItem(int position) {
		return adInfs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.viewflow_item, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = (ImageView)convertView.findViewById(R.id.imageview_viewflow_item);
			convertView.setTag(theHolder);
		}else{
			theHolder = (ViewHolder)convertView.getTag();
		}
		final ADInf adInf = getItem(position);
		// The loading listener can only capture a final local, hence this copy.
		final ViewHolder holder = theHolder;
		ImageLoader.getInstance().displayImage(adInf.getPic(), theHolder.mImageView, options, new ImageLoadingListener() {  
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
					// Stays in effect on the recycled view, so later placeholders in this cell are
					// center-cropped as well.
					holder.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				}  
	        });
		// Reattached on every bind so the captured adInf always belongs to the position currently
		// shown.
		theHolder.mImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, WebContentActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", adInf.getTitle());
				bundle.putString("id", adInf.getId());
				bundle.putString("url", adInf.getUrl());
				// The keys "title", "id" and "url" are what the opened activity receives in its
				// extras.
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		});
		return convertView;
	}
	
	public static class ViewHolder{
		private ImageView mImageView;
	}

}
