/*
 * Backs a grid of goods cells: an image, a name, a sale figure, a struck-through price and a like
 * count for each GoodsInfo. setGoodsInfos and addGoodsInfos feed an internal list that the adapter
 * owns. Both end in a single notifyDataSetChanged. getView recycles cells through a ViewHolder
 * kept in the view's tag and rebinds every field and the image on each call.
 */
package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.android.common.view.DynamicHeightImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CoffeeGridViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Owned by the adapter; callers' lists are copied into it with addAll, never kept.
	 */
	private List<GoodsInfo> goodsInfos;
	private DisplayImageOptions options;
	
	public CoffeeGridViewAdapter(Context context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		goodsInfos = new ArrayList<GoodsInfo>();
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
	
	/**
	 * Replaces the contents. The refresh happens once, inside addGoodsInfos.
	 */
	public void setGoodsInfos(List<GoodsInfo> goodsInfos){
		this.goodsInfos.clear();
		addGoodsInfos(goodsInfos);
	}
	
	public void addGoodsInfos(List<GoodsInfo> goodsInfos){
		// The input list must not be null, since addAll would throw.
		this.goodsInfos.addAll(goodsInfos);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return goodsInfos.size();
	}

	@Override
	public GoodsInfo getItem(int position) {
		return goodsInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable once the list is replaced or grows
		// in front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		// Inflation and view lookups happen only for a new cell; a recycled cell reuses the holder
		// stored in its tag.
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.item_coffee_gridview, null);
			theHolder = new ViewHolder();
			theHolder.mImageView = ((DynamicHeightImageView)convertView.findViewById(R.id.coffeegridview_img));
			// Set once when the cell is created; recycled cells keep this ratio.
			theHolder.mImageView.setHeightRatio(0.75);  
			theHolder.nameTextView = ((TextView)convertView.findViewById(R.id.coffeegridview_name));
			theHolder.priceTextView = ((TextView)convertView.findViewById(R.id.coffeegridview_price));
			// ORing the flag keeps any paint flags already set. Because it is done only at
			// creation, every later reuse of the cell keeps the strike-through.
			theHolder.priceTextView.getPaint().setFlags(theHolder.priceTextView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			theHolder.saleTextView = ((TextView)convertView.findViewById(R.id.coffeegridview_sale));
			theHolder.likeTextView = ((TextView)convertView.findViewById(R.id.coffeegridview_like));
			convertView.setTag(theHolder);
			// Set only on inflation, so a recycled cell keeps the id of the position it was first
			// built for.
			convertView.setId(position);
		}else{
			theHolder = (ViewHolder)convertView.getTag();
		}
		GoodsInfo goodsInfo = getItem(position);
		// Runs on every bind, so a recycled cell's image is replaced by this item's photo, with
		// the placeholder showing until it loads.
		ImageLoader.getInstance().displayImage(goodsInfo.getPhoto(), theHolder.mImageView, options);
		theHolder.nameTextView.setText(goodsInfo.getName());
		theHolder.saleTextView.setText(goodsInfo.getSale());
		theHolder.priceTextView.setText(goodsInfo.getPrice());
		theHolder.likeTextView.setText(goodsInfo.getLike());
		
		return convertView;
	}
	
	public static class ViewHolder{
		public DynamicHeightImageView mImageView;
		public TextView nameTextView;
		public TextView priceTextView;
		public TextView saleTextView;
		public TextView likeTextView;
	}

}
