/*
 * Builds a search either from profile terms or from an ID, on two pages that a ViewPager shows
 * through WelcomeAdapter. Both pages are inflated by hand and injected into this activity, so
 * their views and clicks land on its own fields and onClick. A confirmed picker choice goes to
 * SearchActivityController.searchTermClick at once and also replaces the text of the tapped label.
 * The two search buttons call goItemSearch or goIDSearch, and the controller answers through the
 * SearchActivityListener methods at the end.
 */
package cn.ralmelor.aiyou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;
import cn.ralmelor.aiyou.activity.base.BaseActivity;
import cn.ralmelor.aiyou.adapter.WelcomeAdapter;
import cn.ralmelor.aiyou.controller.SearchActivityController;
import cn.ralmelor.aiyou.controller.impl.SearchActivityListener;
import cn.ralmelor.aiyou.utils.ClickItem;
import cn.ralmelor.aiyou.view.WheelView;
import cn.ralmelor.android.common.util.StringUtils;
import cn.ralmelor.android.common.util.ViewUtils;
import cn.ralmelor.android.common.view.numberpicker.NumberPicker;
import cn.ralmelor.android.common.viewinject.annotation.ViewInject;
import cn.ralmelor.android.common.viewinject.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 约圈搜索: a term page and an ID page in a pager. Each picked term goes to the controller at
 * once; the search buttons let the controller build the request, and goSearch opens the results.
 */
public class SearchActivity extends BaseActivity implements SearchActivityListener {

	/**
	 * Keeps the chosen terms from one picker dialog to the next. It is built in onCreate with this
	 * activity as its listener.
	 */
	private SearchActivityController controller;

	@ViewInject(R.id.actvity_search_pager)
	private ViewPager pager;
	@ViewInject(R.id.search_term)
	private TextView termTab;
	@ViewInject(R.id.search_id)
	private TextView idTab;
	@ViewInject(R.id.cursor)
	private ImageView cursor;

	/**
	 * Updated only after a valid range is confirmed in showRangePicker.
	 */
	@ViewInject(R.id.search_age)
	private TextView search_age;
	@ViewInject(R.id.search_height)
	private TextView search_height;
	/**
	 * Lies on the ID page; goIDSearch receives its trimmed text.
	 */
	@ViewInject(R.id.search_id_edit)
	private EditText search_id_edit;

	/**
	 * Half the screen width; it sets both the cursor's width and its shift for page 1.
	 */
	private int tabWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewItem(R.layout.activity_search, R.string.search_title);
		ViewUtils.inject(this);
		controller = new SearchActivityController(this);
		initView();
	}

	private void initView() {
		// The two pages are inflated here and injected one by one, so their fields and clicks
		// are bound before the pager shows them.
		LayoutInflater inflater = LayoutInflater.from(this);
		View termPage = inflater.inflate(R.layout.fragment_search_term, null);
		View idPage = inflater.inflate(R.layout.fragment_search_id, null);
		ViewUtils.inject(this, termPage);
		ViewUtils.inject(this, idPage);
		List<View> pages = new ArrayList<View>();
		pages.add(termPage);
		pages.add(idPage);

		// The cursor covers half the width, under the selected tab.
		tabWidth = getResources().getDisplayMetrics().widthPixels / 2;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) cursor.getLayoutParams();
		lp.width = tabWidth;
		cursor.setLayoutParams(lp);

		// WelcomeAdapter adds and removes these same two view instances as the pager needs them.
		// The pages are never inflated again, so the chosen labels and the typed ID stay in place.
		pager.setAdapter(new WelcomeAdapter(pages));
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}

			@Override
			public void onPageScrolled(int position, float offset, int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Styles the term tab and places the cursor before any page change has been reported.
		selectTab(0);
	}

	// Colours the chosen tab and moves the cursor under it.
	private void selectTab(int position) {
		termTab.setTextColor(getResources().getColor(position == 0 ? R.color.main_pink : R.color.tab_text_gray));
		idTab.setTextColor(getResources().getColor(position == 1 ? R.color.main_pink : R.color.tab_text_gray));
		// For example, on a 1080-pixel screen page 1 moves the cursor 540 pixels right.
		cursor.setTranslationX(position * tabWidth);
	}

	@OnClick({ R.id.search_term, R.id.search_id })
	public void onTabClick(View v) {
		// Only the two tab ids are bound here, so any id other than search_term is the ID tab,
		// page 1.
		pager.setCurrentItem(v.getId() == R.id.search_term ? 0 : 1);
	}

	@OnClick({ R.id.search_age, R.id.search_height, R.id.search_edu, R.id.search_income, R.id.search_house,
			R.id.search_marry, R.id.search_smoke, R.id.search_drink, R.id.search_child_want,
			R.id.search_marrytime, R.id.search_term_btn, R.id.search_id_btn })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_age:
			// Age and height use two number wheels and store a range. Every other term uses one
			// text wheel and stores a code.
			showRangePicker(ClickItem.age);
			break;
		case R.id.search_height:
			showRangePicker(ClickItem.height);
			break;
		case R.id.search_edu:
			// The tapped view is cast to TextView and handed on, so the picked text replaces its
			// label once confirmed.
			showTextPicker(ClickItem.edu, R.array.search_edu, (TextView) v);
			break;
		case R.id.search_income:
			showTextPicker(ClickItem.income, R.array.search_income, (TextView) v);
			break;
		case R.id.search_house:
			showTextPicker(ClickItem.house, R.array.search_house, (TextView) v);
			break;
		case R.id.search_marry:
			showTextPicker(ClickItem.marry, R.array.search_marry, (TextView) v);
			break;
		case R.id.search_smoke:
			showTextPicker(ClickItem.smoke, R.array.search_smoke, (TextView) v);
			break;
		case R.id.search_drink:
			showTextPicker(ClickItem.drink, R.array.search_drink, (TextView) v);
			break;
		case R.id.search_child_want:
			// the controller keeps the wanted-child term under ClickItem.child
			showTextPicker(ClickItem.child, R.array.search_child, (TextView) v);
			break;
		case R.id.search_marrytime:
			showTextPicker(ClickItem.marry_time, R.array.search_marrytime, (TextView) v);
			break;
		case R.id.search_term_btn:
			controller.goItemSearch();
			break;
		case R.id.search_id_btn:
			// Trimmed, so an ID typed with spaces around it is sent without them.
			controller.goIDSearch(search_id_edit.getText().toString().trim());
			break;
		}
	}

	/**
	 * One wheel over a search_* array, whose first item 不限 is code "0". The wheel reports
	 * 1-based positions, so the code is the position less one.
	 */
	private void showTextPicker(final ClickItem whichCheck, int res, final TextView label) {
		final String[] items = getResources().getStringArray(res);
		// Preset to the first item, code "0" with its text, so confirming without moving the wheel
		// stores 不限.
		final String[] selected = new String[]{ "0", items[0] };
		View view = LayoutInflater.from(this).inflate(R.layout.wheel_view, null);
		WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
		wv.setItems(Arrays.asList(items));
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				// For example, the third item is reported as 3 and stored as code "2".
				selected[0] = (selectedIndex - 1) + "";
				selected[1] = item;
			}
		});
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.please_check)).setView(view)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the confirm button stores the choice. Dismissing the dialog keeps
						// both the earlier code and the earlier label.
						controller.searchTermClick(whichCheck, selected[0]);
						label.setText(selected[1]);
					}
				}).show();
	}

	/**
	 * Age or height range, sent as "start-end" like the wanted age and height of the profile.
	 */
	private void showRangePicker(final ClickItem whichCheck) {
		// Holds start and end as strings. It is final so that both listeners and the confirm
		// button share it.
		final String[] selectedValue;
		View view = LayoutInflater.from(this).inflate(R.layout.numberpicker, null);
		NumberPicker start = (NumberPicker) view.findViewById(R.id.numberPicker_start);
		NumberPicker end = (NumberPicker) view.findViewById(R.id.numberPicker_end);
		if (whichCheck == ClickItem.age) {
			// Age start runs from 18 to 59 and end from 19 to 60. The defaults "18" and "19" are
			// the two minimums, so confirming untouched wheels gives "18-19".
			start.setMaxValue(59);
			start.setMinValue(18);
			end.setMaxValue(60);
			end.setMinValue(19);
			selectedValue = new String[]{ "18", "19" };
		} else {
			// Height start runs from 140 to 199 and end from 141 to 200, with the defaults again
			// at the minimums.
			start.setMaxValue(199);
			start.setMinValue(140);
			end.setMaxValue(200);
			end.setMinValue(141);
			selectedValue = new String[]{ "140", "141" };
		}
		start.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selectedValue[0] = newVal + "";
			}
		});
		end.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				selectedValue[1] = newVal + "";
			}
		});
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.please_check)).setView(view)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A range whose start is not below its end is refused and nothing is stored.
						if (StringUtils.toInt(selectedValue[0]) < StringUtils.toInt(selectedValue[1])) {
							// For example, start 25 and end 30 give "25-30", which is sent to the
							// controller and shown on the label.
							String range = selectedValue[0] + "-" + selectedValue[1];
							controller.searchTermClick(whichCheck, range);
							if (whichCheck == ClickItem.age) {
								search_age.setText(range);
							} else {
								search_height.setText(range);
							}
						} else {
							showToast("请选择正确的区间");
						}
					}
				}).show();
	}

	@Override
	public void goSearch(String keyword) {
		Bundle bundle = new Bundle();
		// SearchResultActivity reads the request under "param".
		bundle.putString("param", keyword);
		openActivity(SearchResultActivity.class, bundle);
	}

	@Override
	public void searchItemIsNull() {
		// Shown when the controller reports that there is nothing to search by on the term page.
		showToast(R.string.searchItemIsNull);
	}

	@Override
	public void searchIdIsNull() {
		showToast(R.string.searchIdIsNull);
	}
}
