package cn.ralmelor.aiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import cn.ralmelor.aiyou.R;

/**
 * ScrollView with pull-to-refresh and load-more around one content view (setView). It holds
 * vw_xscrollview_layout: the vw_header in header_layout, the content in content_layout and the
 * vw_footer in footer_layout. Load more starts on a pull up at the bottom or a tap on the footer.
 */
public class XScrollView extends ScrollView {

	/** Told when the user asks for a refresh or for more content. */
	public interface IXScrollViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXScrollViewListener listener;
	private final LinearLayout contentLayout;
	private final XListView.PullHeader header;
	private final XListView.LoadFooter footer;
	private final Scroller scroller;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float downY;
	private final int touchSlop;
	private float footerPull;

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context, new DecelerateInterpolator());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setFillViewport(true);
		LayoutInflater.from(context).inflate(R.layout.vw_xscrollview_layout, this, true);
		LinearLayout headerLayout = (LinearLayout) findViewById(R.id.header_layout);
		contentLayout = (LinearLayout) findViewById(R.id.content_layout);
		LinearLayout footerLayout = (LinearLayout) findViewById(R.id.footer_layout);
		header = new XListView.PullHeader(context);
		headerLayout.addView(header.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		footer = new XListView.LoadFooter(context);
		footerLayout.addView(footer.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		footer.root.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	/** Puts the content between the header and the footer, in place of any earlier one. */
	public void setView(View content) {
		contentLayout.removeAllViews();
		contentLayout.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setIXScrollViewListener(IXScrollViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		header.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setShown(enable);
		if (enable && !loading) {
			footer.setState(XListView.LoadFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		header.setTime(time);
	}

	/** Opens the header and refreshes as if the user had pulled. */
	public void autoRefresh() {
		if (!pullRefreshEnable || refreshing) {
			return;
		}
		scrollTo(0, 0);
		header.setVisibleHeight(header.contentHeight);
		startRefresh();
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			header.setState(XListView.PullHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setState(XListView.LoadFooter.STATE_NORMAL);
		}
	}

	private void startRefresh() {
		refreshing = true;
		header.setState(XListView.PullHeader.STATE_REFRESHING);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		footer.setState(XListView.LoadFooter.STATE_LOADING);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean isTop() {
		return getScrollY() <= 0;
	}

	private boolean isBottom() {
		View child = getChildAt(0);
		return child != null && getScrollY() + getHeight() >= child.getMeasuredHeight();
	}

	private void resetHeaderHeight() {
		int height = header.getVisibleHeight();
		if (height == 0 || (refreshing && height <= header.contentHeight)) {
			return;
		}
		int finalHeight = refreshing ? header.contentHeight : 0;
		scroller.startScroll(0, height, 0, finalHeight - height, XListView.SCROLL_DURATION);
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = downY = ev.getRawY();
		} else if (action == MotionEvent.ACTION_MOVE) {
			// ScrollView takes no drag when its content fits; a pull at either end is still ours.
			float dy = ev.getRawY() - downY;
			if (Math.abs(dy) > touchSlop && ((pullRefreshEnable && isTop() && dy > 0)
					|| (pullLoadEnable && !loading && isBottom() && dy < 0))) {
				lastY = ev.getRawY();
				return true;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			footerPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && isTop() && (header.getVisibleHeight() > 0 || dy > 0)) {
				header.setVisibleHeight((int) (dy / XListView.OFFSET_RATIO) + header.getVisibleHeight());
				if (!refreshing) {
					header.setState(header.getVisibleHeight() > header.contentHeight
							? XListView.PullHeader.STATE_READY : XListView.PullHeader.STATE_NORMAL);
				}
			} else if (pullLoadEnable && !loading && isBottom() && dy < 0) {
				footerPull -= dy;
				footer.setState(footerPull > XListView.PULL_LOAD_DELTA ? XListView.LoadFooter.STATE_READY
						: XListView.LoadFooter.STATE_NORMAL);
			}
			break;
		default:
			lastY = -1;
			if (isTop()) {
				if (pullRefreshEnable && !refreshing && header.getVisibleHeight() > header.contentHeight) {
					startRefresh();
				}
			}
			resetHeaderHeight();
			if (footerPull > XListView.PULL_LOAD_DELTA && isBottom()) {
				startLoadMore();
			} else if (!loading && pullLoadEnable) {
				footer.setState(XListView.LoadFooter.STATE_NORMAL);
			}
			footerPull = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			header.setVisibleHeight(scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
}
