package cn.ralmelor.aiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import cn.ralmelor.aiyou.R;

/**
 * ScrollView with pull-to-refresh and load-more around one content view (setView). It holds
 * vw_xscrollview_layout: the vw_header in header_layout, the content in content_layout and the
 * vw_footer in footer_layout. Load more starts on a pull up at the bottom or a tap on the footer.
 */
public class XScrollView extends ScrollView {

	/** Told when the user asks for a refresh or for more content. */
	public interface IXScrollViewListener extends XListView.IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private final LinearLayout contentLayout;
	private final XListView.Pull pull;
	private float downY;
	private final int touchSlop;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setFillViewport(true);
		LayoutInflater.from(context).inflate(R.layout.vw_xscrollview_layout, this, true);
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
		pull = new XListView.Pull(this) {
			@Override
			boolean atTop() {
				return getScrollY() <= 0;
			}

			@Override
			boolean atBottom() {
				View child = getChildAt(0);
				return child != null && getScrollY() + getHeight() >= child.getMeasuredHeight();
			}
		};
		headerLayout.addView(pull.header.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		footerLayout.addView(pull.footer.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/** Puts the content between the header and the footer, in place of any earlier one. */
	public void setView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		pull.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	public void setRefreshTime(String time) {
		pull.header.setTime(time);
	}

	/** Opens the header and refreshes as if the user had pulled. */
	public void autoRefresh() {
		if (!pull.refreshEnable || pull.refreshing) {
			return;
		}
		scrollTo(0, 0);
		pull.header.setVisibleHeight(pull.header.contentHeight);
		pull.startRefresh();
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			pull.lastY = downY = ev.getRawY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			// ScrollView takes no drag when its content fits; a pull at either end is still ours.
			float dy = ev.getRawY() - downY;
			if (Math.abs(dy) > touchSlop && ((pull.refreshEnable && pull.atTop() && dy > 0)
					|| (pull.loadEnable && !pull.loading && pull.atBottom() && dy < 0))) {
				pull.lastY = ev.getRawY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		pull.onTouch(ev);
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		pull.computeScroll();
		super.computeScroll();
	}
}
