package cn.ralmelor.aiyou.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of strings showing three rows; the middle row is the choice. When the wheel
 * comes to rest it snaps to a row and reports it with a 1-based position (the first item is 1).
 */
public class WheelView extends ScrollView {

	/** Told when the wheel settles on an item; selectedIndex is 1-based. */
	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	// Blank rows above and below the items, so the first and last can reach the middle.
	private static final int OFFSET = 1;
	private static final int DISPLAY_COUNT = OFFSET * 2 + 1;
	private static final int COLOR_SELECTED = 0xFF0288CE;
	private static final int COLOR_NORMAL = 0xFFBBBBBB;

	private final LinearLayout views;
	private final List<String> items = new ArrayList<String>();
	private final int itemHeight;
	// Index among the rows, blanks included: with OFFSET 1 it equals the 1-based item position.
	private int selectedIndex = OFFSET;
	private OnWheelViewListener listener;
	private int lastScrollY;

	private final Runnable scrollChecker = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, 50);
				return;
			}
			snap(y);
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
		setBackgroundDrawable(new SelectionLines());
	}

	public void setItems(List<String> list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		views.removeAllViews();
		for (int i = 0; i < OFFSET; i++) {
			views.addView(makeRow(""));
		}
		for (String item : items) {
			views.addView(makeRow(item));
		}
		for (int i = 0; i < OFFSET; i++) {
			views.addView(makeRow(""));
		}
		selectedIndex = OFFSET;
		scrollTo(0, 0);
		refreshColors(0);
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		this.listener = listener;
	}

	/** 1-based position of the chosen item. */
	public int getSelectedIndex() {
		return selectedIndex - OFFSET + 1;
	}

	public String getSelectedItem() {
		int i = selectedIndex - OFFSET;
		return i >= 0 && i < items.size() ? items.get(i) : null;
	}

	private TextView makeRow(String text) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setGravity(Gravity.CENTER);
		tv.setText(text);
		return tv;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(itemHeight * DISPLAY_COUNT, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshColors(t);
	}

	private void refreshColors(int scrollY) {
		int middle = Math.round((float) scrollY / itemHeight) + OFFSET;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == middle ? COLOR_SELECTED : COLOR_NORMAL);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// Waits for a fling to stop before snapping.
			lastScrollY = getScrollY();
			removeCallbacks(scrollChecker);
			postDelayed(scrollChecker, 50);
		}
		return super.onTouchEvent(ev);
	}

	/** Moves to the nearest row and reports it. */
	private void snap(int y) {
		if (items.isEmpty()) {
			return;
		}
		int row = Math.round((float) y / itemHeight);
		row = Math.max(0, Math.min(row, items.size() - 1));
		if (row * itemHeight != y) {
			smoothScrollTo(0, row * itemHeight);
		}
		int index = row + OFFSET;
		if (index != selectedIndex) {
			selectedIndex = index;
			if (listener != null) {
				listener.onSelected(getSelectedIndex(), getSelectedItem());
			}
		}
	}

	/** Two lines fixed around the middle row. */
	private class SelectionLines extends Drawable {
		private final Paint paint = new Paint();

		SelectionLines() {
			paint.setColor(0xFF83CDE6);
			paint.setStrokeWidth(2);
		}

		@Override
		public void draw(Canvas canvas) {
			int w = getBounds().width();
			canvas.drawLine(w / 6f, itemHeight * OFFSET, w * 5 / 6f, itemHeight * OFFSET, paint);
			canvas.drawLine(w / 6f, itemHeight * (OFFSET + 1), w * 5 / 6f, itemHeight * (OFFSET + 1), paint);
		}

		@Override
		public void setAlpha(int alpha) {
		}

		@Override
		public void setColorFilter(ColorFilter cf) {
		}

		@Override
		public int getOpacity() {
			return PixelFormat.TRANSLUCENT;
		}
	}
}
