package cn.ralmelor.aiyou.activity;

import android.os.Bundle;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;

/**
 * 商家位置: opened from the goods page with no extras. No map SDK is available, so the map is a
 * plain placeholder that names the shop.
 */
public class LocationSourceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.locationsource_activity, R.string.shop_addr);
	}
}
