package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.CoffeeStroy;
import cn.ralmelor.android.common.view.SvgImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoffeeStoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CoffeeStroy> coffeeStroys;
	private DisplayImageOptions options;
	/**
	 * Universal Image Loader's scheme for app drawables, so the image is expected to be a drawable
	 * resource id written after it.
	 */
	private String imageUri = "drawable://";
	
	public CoffeeStoryAdapter(Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		coffeeStroys = new ArrayList<CoffeeStroy>();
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
	
	public void setCoffeeStroys(List<CoffeeStroy> coffeeStroys){
		// Clears and refills the same list object the adapter reads from, so getCount and getItem
		// see the new contents immediately.
		this.coffeeStroys.clear();
		this.coffeeStroys.addAll(coffeeStroys);
	}

	@Override
	public int getCount() {
		return coffeeStroys.size();
	}

	@Override
	public CoffeeStroy getItem(int position) {
		return coffeeStroys.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a slot, not a story.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.item_coffeestory_list, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = ((SvgImageView)convertView.findViewById(R.id.item_coffeestory_img));
			theHolder.titleTextView = (TextView)convertView.findViewById(R.id.item_coffeestory_title);
			theHolder.contentTextView = (TextView)convertView.findViewById(R.id.item_coffeestory_content);
			convertView.setTag(theHolder);
			// Applied only when the cell is inflated; recycled cells keep their first position as
			// id.
			convertView.setId(position);
		}else{
			theHolder = (ViewHolder)convertView.getTag();
		}
		CoffeeStroy coffeeStroy = getItem(position);
		ImageLoader.getInstance().displayImage(imageUri + coffeeStroy.getImg(), theHolder.mImageView, options);
		theHolder.titleTextView.setText(coffeeStroy.getTitle());
		theHolder.contentTextView.setText(coffeeStroy.getContent());
		// The tag is rewritten on each bind, so it always matches the story now shown, even in a
		// recycled cell.
		theHolder.mImageView.setTag(coffeeStroy.getImg());
		return convertView;
	}
	
	public static class ViewHolder{
		public SvgImageView mImageView;
		public TextView titleTextView;
		public TextView contentTextView;
	}

}
