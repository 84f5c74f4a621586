/*
 * Lists DateTarget search results with a round avatar, a name-with-id line, an
 * age/height/education line and a membership label. The data lives in an adapter-owned list that
 * setItem, addItem and removeItem change, each followed by a refresh. When the adapter is built
 * with isAttention true, each row shows a cancel button. Pressing it reports the row position and
 * the target's id to the BtnClickListener, which has to be set through setBtnClickListener before
 * any click.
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
import cn.ralmelor.aiyou.model.DateTarget;
import cn.ralmelor.aiyou.utils.CommonUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mLayoutInflater;
	private List<DateTarget> list;
	private BtnClickListener listener;
	private DisplayImageOptions options;
	/**
	 * Fixed at construction, so every row of one adapter either shows the cancel button or leaves
	 * it at its layout visibility.
	 */
	private boolean isAttention;
	
	public SearchResultAdapter(Context context, boolean isAttention) {
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
		list = new ArrayList<DateTarget>();
		this.isAttention = isAttention;
		initOptions();
	}
	
	/** 设置默认图片 */
	private void initOptions(){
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

	@Override
	public int getCount() {
		return list.size();
	}
	
	/** 设置数据并重置list */
	public void setItem(List<DateTarget> dateTargets){
		list.clear();
		addItem(dateTargets);
	}
	
	/** 追加数据 */
	public void addItem(List<DateTarget> dateTargets){
		// A null list would throw from addAll.
		list.addAll(dateTargets);
		notifyDataSetChanged();
	}
	
	public void removeItem(int position){
		// Later items shift down by one. The refresh rebinds rows, so their click handlers pick up
		// the new positions.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public DateTarget getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView imageView;
		public TextView searchName;
		public TextView searchAttr;
		public TextView searchMember;
		public TextView cancelBtn;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.item_searchresult, parent, false);
			vh = new ViewHolder();
			vh.imageView = (ImageView) convertView.findViewById(R.id.item_search_img);
			vh.searchName = (TextView) convertView.findViewById(R.id.item_search_name);
			vh.searchAttr = (TextView) convertView.findViewById(R.id.item_search_attr);
			vh.searchMember = (TextView) convertView.findViewById(R.id.item_search_member);
			vh.cancelBtn = (TextView) convertView.findViewById(R.id.item_search_cancelattend);
			// Only switched to VISIBLE when the row is inflated. That is enough because
			// isAttention never changes, so recycled rows already have it.
			if(isAttention){
				vh.cancelBtn.setVisibility(View.VISIBLE);
			}
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		final DateTarget dateTarget = getItem(position);
		ImageLoader.getInstance().displayImage(dateTarget.getDateTargetImg(), vh.imageView, options);
		// For nickname "Ann" and id 12 the line reads "Ann - ID 12".
		vh.searchName.setText(dateTarget.getDateTargetNickName() + " - ID " + dateTarget.getDateTargetId());
		// For age 25 and height 170 this starts "25岁|170cm|", followed by the text
		// CommonUtils.codeToString gives for the edu code against R.array.edu.
		vh.searchAttr.setText(dateTarget.getDateTargetAge() + "岁|" + dateTarget.getDateTargetHeight() + "cm|"
				+ CommonUtils.codeToString(context, R.array.edu, dateTarget.getDateTargetEdu()));
		vh.searchMember.setText(CommonUtils.codeToString(context, R.array.member, dateTarget.getDateTargetMember()));
		// A new listener is attached on each bind so the captured position and dateTarget match
		// the row now shown.
		vh.cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes getId(), not the displayed getDateTargetId(). The listener is called
				// without a null check.
				listener.click(position, dateTarget.getId());
			}
		});
		return convertView;
	}
	
	public void setBtnClickListener(BtnClickListener listener){
		this.listener = listener;
	}
	
	public interface BtnClickListener{
		void click(int position, String tarId);
	}
}
