/*
 * Shows one goods item passed as the Parcelable "goods" extra. The photo, name and like count come
 * from the extra first; content, categories and related date targets arrive later from a
 * GoodsInfoActivityController through loadData. The user can like the item, open
 * LocationSourceActivity or dial the service number. Tapping a date target opens
 * TargetInfoActivity with that target's fields packed into a "simpletarget" string array. initView
 * must run before initData, because initData hands the goods id to the controller that initView
 * creates.
 */
package cn.ralmelor.aiyou.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.GoodsCategoryAdapter;
import cn.ralmelor.aiyou.adapter.GoodsInfoLikeAdapter;
import cn.ralmelor.aiyou.controller.GoodsInfoActivityController;
import cn.ralmelor.aiyou.controller.impl.GoodsInfoListener;
import cn.ralmelor.aiyou.model.GoodsInfo;
import cn.ralmelor.aiyou.model.SimpleDateTarget;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.HorizontalListView;
import cn.ralmelor.android.common.view.ListViewForScrollView;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;
import cn.ralmelor.android.common.viewinject.annotation.event.OnItemClick;

import com.nostra13.universalimageloader.core.ImageLoader;

public class GoodsInfoActivity extends BaseActivity implements
		GoodsInfoListener {
	@ViewInject(R.id.iv_goodsinfo_top)
	private ImageView iv_goodsInfo;
	@ViewInject(R.id.tv_goodsinfo_title)
	private TextView tv_goodsInfo_title;
	@ViewInject(R.id.goodsInfo_like_num)
	private TextView tv_goodsInfo_like;
	@ViewInject(R.id.tv_goodsinfo_content)
	private TextView tv_goodsInfo_content;
	@ViewInject(R.id.goodsinfo_category)
	private ListViewForScrollView categoryListView;

	@ViewInject(R.id.goodsinfo_title_ta)
	private TextView titleTa;
	@ViewInject(R.id.goodsinfo_list_ta)
	private HorizontalListView listView;

	private GoodsInfoActivityController controller;
	/**
	 * Holds the related date targets in the horizontal list; onItemClick reads its items by
	 * position.
	 */
	private GoodsInfoLikeAdapter adapter;
	/**
	 * Holds the goods categories shown in the list embedded in the scroll view.
	 */
	private GoodsCategoryAdapter categoryAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentViewItem(R.layout.activity_goodsinfo,
				R.string.title_goodsinfo);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	private void initView() {

		controller = new GoodsInfoActivityController(this);
		adapter = new GoodsInfoLikeAdapter(this);
		categoryAdapter = new GoodsCategoryAdapter(this);
	}

	public void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If the extras exist but have no "goods" entry, this is null and the next line
			// throws.
			GoodsInfo goodsInfo = bundle.getParcelable("goods");
			// The photo from the extra is shown first; loadData later replaces it with the pic
			// value.
			ImageLoader.getInstance().displayImage(goodsInfo.getPhoto(),
					iv_goodsInfo, options);
			tv_goodsInfo_title.setText(goodsInfo.getName());
			tv_goodsInfo_like.setText(goodsInfo.getLike());
			// The goods id lets the controller's like and getGoods calls refer to this item.
			controller.setId(goodsInfo.getId());

		}

	}

	@OnClick({ R.id.goodsInfo_like_num, R.id.goodsinfo_addr,
			R.id.goodsinfo_call })
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.goodsInfo_like_num:
			// Only likeSuccess changes the count and disables this view; a failed like leaves both
			// unchanged.
			controller.like();
			break;
		case R.id.goodsinfo_addr:
			openActivity(LocationSourceActivity.class);
			break;
		case R.id.goodsinfo_call:
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + getString(R.string.call_number)));
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@OnItemClick(R.id.goodsinfo_list_ta)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SimpleDateTarget simpleDateTarget = adapter.getItem(position);
		Bundle bundle = new Bundle();
		// Array order: 0 is the id, 1 the target id, 2 the nickname, 3 the image, 4 the age, 5 the
		// height and 6 the membership value.
		bundle.putStringArray("simpletarget", new String[] {
				simpleDateTarget.getId(), simpleDateTarget.getDateTargetId(),
				simpleDateTarget.getDateTargetNickName(),
				simpleDateTarget.getDateTargetImg(),
				simpleDateTarget.getDateTargetAge(),
				simpleDateTarget.getDateTargetHeight(),
				simpleDateTarget.getDateTargetMember() });
		openActivity(TargetInfoActivity.class, bundle);
	}

	@Override
	protected void retryLoading() {
		// Retrying reruns the full goods request, which reports back through loadData or
		// loadError.
		controller.getGoods();
	}

	@Override
	public void loadError() {
		showLoadError();
	}

	@Override
	public void loadData(GoodsInfo goodsInfo) {
		ImageLoader.getInstance().displayImage(goodsInfo.getPic(),
				iv_goodsInfo, options);
		tv_goodsInfo_content.setText(goodsInfo.getContent());
		categoryAdapter.setList(goodsInfo.getCategories());
		categoryListView.setAdapter(categoryAdapter);
		// With a null or empty target list, both the list and its title are hidden. The adapter is
		// still attached below and keeps whatever list it already held.
		if (goodsInfo.getDateTargets() == null
				|| goodsInfo.getDateTargets().size() < 1) {
			listView.setVisibility(View.GONE);
			titleTa.setVisibility(View.GONE);
		} else {
			adapter.setList(goodsInfo.getDateTargets());
		}
		listView.setAdapter(adapter);
		// A blank like count in the reply keeps the value already shown from the extra.
		if (!StringUtils.isBlank(goodsInfo.getLike())) {
			tv_goodsInfo_like.setText(goodsInfo.getLike());
		}

	}

	@Override
	public void likeSuccess() {
		// The count is increased locally instead of being reloaded, so "12" becomes "13".
		int num = StringUtils.toInt(tv_goodsInfo_like.getText().toString());
		tv_goodsInfo_like.setText("" + (num + 1));
		// Switches the icon to icon_like_off and disables the view, so the item cannot be liked a
		// second time from this screen.
		Drawable myImage = getResources().getDrawable(R.drawable.icon_like_off);
		tv_goodsInfo_like.setCompoundDrawablesWithIntrinsicBounds(myImage, null, null, null);
		tv_goodsInfo_like.setEnabled(false);

	}
}
