/*
 * Lists GoodsCategory entries in rows: the name, with the weight added when there is one, the sale
 * price, and a struck-through price. setList replaces the whole content and refreshes the list.
 * Rows are recycled through a ViewHolder kept in the view's tag.
 */
package cn.ralmelor.aiyou.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.model.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品规格列表: name with its size, sale price, and the struck-through original price.
 */
public class GoodsCategoryAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<GoodsCategory> list;

	public GoodsCategoryAdapter(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Starts empty, so the list shows nothing until setList fills it.
		list = new ArrayList<GoodsCategory>();
	}

	/** 设置数据并刷新; null clears the list */
	public void setList(List<GoodsCategory> list) {
		// Clearing first makes each call a full replacement rather than an append.
		this.list.clear();
		if (list != null) {
			this.list.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GoodsCategory getItem(int position) {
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
			convertView = mInflater.inflate(R.layout.item_goodsinfo_category, null);
			theHolder = new ViewHolder();
			theHolder.nameTextView = (TextView) convertView.findViewById(R.id.category_name);
			theHolder.saleTextView = (TextView) convertView.findViewById(R.id.category_sale);
			theHolder.priceTextView = (TextView) convertView.findViewById(R.id.category_price);
			// Set once, when the row is inflated; the flag stays on that view's paint for every
			// later reuse of the row.
			theHolder.priceTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
			convertView.setTag(theHolder);
		} else {
			theHolder = (ViewHolder) convertView.getTag();
		}
		GoodsCategory category = getItem(position);
		String weight = category.getWeight();
		// A null, empty or all-space weight leaves only the name. Otherwise, for example, 礼盒 with
		// weight 500g shows as "礼盒 500g".
		theHolder.nameTextView.setText(weight == null || weight.trim().length() == 0
				? category.getName() : category.getName() + " " + weight);
		theHolder.saleTextView.setText(category.getSale());
		theHolder.priceTextView.setText(category.getPrice());
		return convertView;
	}

	public static class ViewHolder {
		private TextView nameTextView;
		private TextView saleTextView;
		private TextView priceTextView;
	}
}
