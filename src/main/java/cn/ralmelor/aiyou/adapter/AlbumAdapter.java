/*
 * Pages a JazzyViewPager through a list of Album photos, one full-size ImageView per page, with
 * each big picture loaded by Universal Image Loader. instantiateItem inflates the page, tags it
 * with the album's pid and registers it with the pager under its position. destroyItem later
 * removes the page by that same position. A long press hands the page's pid to the
 * OnItemLongListener, which must be set through setOnItemLongListener before any page is
 * long-pressed.
 */
package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.Album;
import cn.ralmelor.android.common.view.viewpager.JazzyViewPager;
import cn.ralmelor.android.common.view.viewpager.OutlineContainer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumAdapter extends PagerAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, not copied, so later changes to the caller's list change what the pager
	 * shows.
	 */
	private List<Album> pics;
	private DisplayImageOptions options;
	private OnItemLongListener listener;
	private JazzyViewPager viewPager;
	
	public AlbumAdapter(Context context, List<Album> pics, JazzyViewPager jazzyViewPager){
		this.pics = pics;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.viewPager = jazzyViewPager;
		initOptions();
	}
	
	@Override
	public int getCount() {
		// A null list counts as zero pages instead of failing.
		return pics != null ? pics.size() : 0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = (ImageView) mInflater.inflate(R.layout.item_album_photo, null);
        ImageLoader.getInstance().displayImage(pics.get(position).getBigPic(), imageView, options);
        // The pid is stored on the view so the shared long-click handler can read it back from v,
        // without holding the position.
        imageView.setTag(pics.get(position).getPid());
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				// Calls the listener without a null check.
				listener.OnItem((String)v.getTag());
				return true;
			}
		});
        // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the photo fills the page.
        container.addView(imageView, -1, -1);
        viewPager.setObjectForPosition(imageView, position);
        
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object obj) {
		// Removes the view the pager returns for this position, which instantiateItem registered
		// through setObjectForPosition.
		container.removeView(viewPager.findViewFromObject(position));
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When the page view is an OutlineContainer, the ImageView returned by instantiateItem is
		// its first child, so that child is what gets compared.
		if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == obj;
        } else {
            return view == obj;
        }
	}
	
	private void initOptions(){
		// Shows the same placeholder while loading, for an empty URI and on failure, and caches in
		// memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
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
	
	public void setOnItemLongListener(OnItemLongListener listener){
		this.listener = listener;
	}
	
	public interface OnItemLongListener{
		void OnItem(String pid);
	}
}
