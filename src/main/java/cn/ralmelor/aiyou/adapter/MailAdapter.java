/*
 * Binds ADInf records to simple two-text rows for a list. setAdInfs replaces the adapter's own
 * list and refreshes it, and getView recycles rows through a ViewHolder held in the row's tag. The
 * content view shows the item's URL and the time view shows its title.
 */
package cn.ralmelor.aiyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.ADInf;

import java.util.ArrayList;
import java.util.List;

public class MailAdapter extends BaseAdapter {
	private List<ADInf> adInfs;
	private LayoutInflater mInflater;
	
	public MailAdapter(Activity context){
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts empty so getCount is 0 before the first setAdInfs.
		adInfs = new ArrayList<ADInf>();
	}
	
	public void setAdInfs(List<ADInf> adInfs){
		this.adInfs.clear();
		// Copies the elements, so later edits to the caller's list do not reach the adapter until
		// setAdInfs is called again.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder theHolder;
		if(null == convertView){
			convertView = mInflater.inflate(R.layout.item_mail, null);
			theHolder = new ViewHolder();
			theHolder.contentView = (TextView)convertView.findViewById(R.id.item_mail_content);
			theHolder.timeView = (TextView)convertView.findViewById(R.id.item_mail_time);
			convertView.setTag(theHolder);
		}else{
			theHolder = (ViewHolder)convertView.getTag();
		}
		ADInf adInf = getItem(position);
		// Both texts are reset on every bind, so a recycled row never shows the previous item's
		// values.
		theHolder.contentView.setText(adInf.getUrl());
		theHolder.timeView.setText(adInf.getTitle());
		return convertView;
	}
	
	/**
	 * The private fields are still reachable from MailAdapter, since the holder is nested in it.
	 */
	public static class ViewHolder{
		private TextView contentView;
		private TextView timeView;
	}
}
