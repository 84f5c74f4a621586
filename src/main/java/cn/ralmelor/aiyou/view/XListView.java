package cn.ralmelor.aiyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import cn.ralmelor.aiyou.R;

/**
 * ListView with pull-to-refresh (header vw_header) and load-more (footer vw_footer). The header
 * takes list position 0, so adapter item i is at position i + 1. Load more starts on a pull up
 * at the end, a tap on the footer, or, with auto load, on reaching the end.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** Told when the user asks for a refresh or for more rows. */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	static final float OFFSET_RATIO = 1.8f;
	static final int SCROLL_DURATION = 300;
	// Pull-up distance (px) that arms load more.
	static final int PULL_LOAD_DELTA = 50;

	private final Pull pull;
	private boolean autoLoadEnable;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
		pull = new Pull(this) {
			@Override
			boolean atTop() {
				return getFirstVisiblePosition() == 0;
			}

			@Override
			boolean atBottom() {
				return getLastVisiblePosition() == getCount() - 1;
			}
		};
		// ListView measures a row of height 0 at its full height, so the header sits in a holder
		// that gives it an exact height. One pixel keeps the holder in the list when a row is
		// selected (out of touch mode), where an empty first row is dropped.
		LinearLayout holder = new LinearLayout(context);
		holder.setMinimumHeight(1);
		holder.addView(pull.header.root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(holder, null, false);
		addFooterView(pull.footer.root, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		pull.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pull.setRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		pull.setLoadEnable(enable);
	}

	/** Loads more as soon as the last row comes into view. */
	public void setAutoLoadEnable(boolean enable) {
		autoLoadEnable = enable;
	}

	public void setRefreshTime(String time) {
		pull.header.setTime(time);
	}

	public void stopRefresh() {
		pull.stopRefresh();
	}

	public void stopLoadMore() {
		pull.stopLoadMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			pull.lastY = ev.getRawY();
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

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only when there are rows besides the header and footer; startLoadMore checks the rest.
		if (autoLoadEnable && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			pull.startLoadMore();
		}
	}

	/**
	 * Pull-to-refresh and load-more state and steps, shared with XScrollView. The owner places
	 * header.root and footer.root and says where its top and bottom are.
	 */
	abstract static class Pull {
		final PullHeader header;
		final LoadFooter footer;
		IXListViewListener listener;
		boolean refreshEnable = true;
		boolean loadEnable = true;
		boolean refreshing;
		boolean loading;
		float lastY = -1;
		private float footerPull;
		private final View owner;
		private final Scroller scroller;

		Pull(View owner) {
			this.owner = owner;
			scroller = new Scroller(owner.getContext(), new DecelerateInterpolator());
			header = new PullHeader(owner.getContext());
			footer = new LoadFooter(owner.getContext());
			footer.root.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}

		abstract boolean atTop();

		abstract boolean atBottom();

		void setRefreshEnable(boolean enable) {
			refreshEnable = enable;
			header.content.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
		}

		void setLoadEnable(boolean enable) {
			loadEnable = enable;
			footer.setShown(enable);
			if (enable && !loading) {
				footer.setState(LoadFooter.STATE_NORMAL);
			}
		}

		void stopRefresh() {
			if (refreshing) {
				refreshing = false;
				header.setState(PullHeader.STATE_NORMAL);
				resetHeaderHeight();
			}
		}

		void stopLoadMore() {
			if (loading) {
				loading = false;
				footer.setState(LoadFooter.STATE_NORMAL);
			}
		}

		void startRefresh() {
			refreshing = true;
			header.setState(PullHeader.STATE_REFRESHING);
			if (listener != null) {
				listener.onRefresh();
			}
		}

		void startLoadMore() {
			if (!loadEnable || loading) {
				return;
			}
			loading = true;
			footer.setState(LoadFooter.STATE_LOADING);
			if (listener != null) {
				listener.onLoadMore();
			}
		}

		/** Slides the header back: to its full height while refreshing, else shut. */
		private void resetHeaderHeight() {
			int height = header.getVisibleHeight();
			if (height == 0 || (refreshing && height <= header.contentHeight)) {
				return;
			}
			int finalHeight = refreshing ? header.contentHeight : 0;
			scroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
			owner.invalidate();
		}

		/** Follows a touch: pulls open the header at the top, arm the footer at the bottom. */
		void onTouch(MotionEvent ev) {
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
				if (refreshEnable && atTop() && (header.getVisibleHeight() > 0 || dy > 0)) {
					header.setVisibleHeight((int) (dy / OFFSET_RATIO) + header.getVisibleHeight());
					if (!refreshing) {
						header.setState(header.getVisibleHeight() > header.contentHeight ? PullHeader.STATE_READY
								: PullHeader.STATE_NORMAL);
					}
				} else if (loadEnable && !loading && atBottom() && dy < 0) {
					footerPull -= dy;
					footer.setState(footerPull > PULL_LOAD_DELTA ? LoadFooter.STATE_READY : LoadFooter.STATE_NORMAL);
				}
				break;
			default:
				lastY = -1;
				if (atTop() && refreshEnable && !refreshing && header.getVisibleHeight() > header.contentHeight) {
					startRefresh();
				}
				resetHeaderHeight();
				if (footerPull > PULL_LOAD_DELTA && atBottom()) {
					startLoadMore();
				} else if (!loading && loadEnable) {
					footer.setState(LoadFooter.STATE_NORMAL);
				}
				footerPull = 0;
				break;
			}
		}

		/** One step of the header slide; the owner calls it from computeScroll. */
		void computeScroll() {
			if (scroller.computeScrollOffset()) {
				header.setVisibleHeight(scroller.getCurrY());
				owner.postInvalidate();
			}
		}
	}

	/** The vw_header view: arrow, hint, last refresh time and a spinner. Used by XScrollView too. */
	static class PullHeader {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_REFRESHING = 2;

		final View root;
		final View content;
		final int contentHeight;
		private final ImageView arrow;
		private final ProgressBar progress;
		private final TextView hint;
		private final TextView time;
		private int state = -1;

		PullHeader(Context context) {
			root = LayoutInflater.from(context).inflate(R.layout.vw_header, null);
			content = root.findViewById(R.id.header_content);
			arrow = (ImageView) root.findViewById(R.id.header_arrow);
			progress = (ProgressBar) root.findViewById(R.id.header_progressbar);
			hint = (TextView) root.findViewById(R.id.header_hint_text);
			time = (TextView) root.findViewById(R.id.header_hint_time);
			contentHeight = context.getResources().getDimensionPixelSize(R.dimen.header_height);
			setState(STATE_NORMAL);
		}

		void setState(int newState) {
			if (newState == state) {
				return;
			}
			state = newState;
			arrow.setVisibility(newState == STATE_REFRESHING ? View.INVISIBLE : View.VISIBLE);
			progress.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.INVISIBLE);
			arrow.setRotation(newState == STATE_READY ? 180f : 0f);
			if (newState == STATE_READY) {
				hint.setText(R.string.header_hint_refresh_ready);
			} else if (newState == STATE_REFRESHING) {
				hint.setText(R.string.header_hint_refresh_loading);
			} else {
				hint.setText(R.string.header_hint_refresh_normal);
			}
		}

		void setTime(String text) {
			time.setText(root.getContext().getString(R.string.header_hint_refresh_time, text));
		}

		int getVisibleHeight() {
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			return lp == null ? 0 : Math.max(0, lp.height);
		}

		void setVisibleHeight(int height) {
			ViewGroup.LayoutParams lp = root.getLayoutParams();
			if (lp != null) {
				lp.height = Math.max(0, height);
				root.setLayoutParams(lp);
			}
		}
	}

	/** The vw_footer view: hint, arrow and a spinner. Used by XScrollView too. */
	static class LoadFooter {
		static final int STATE_NORMAL = 0;
		static final int STATE_READY = 1;
		static final int STATE_LOADING = 2;

		final View root;
		private final ProgressBar progress;
		private final TextView hint;
		private final ImageView arrow;
		private final int padding;
		private boolean shown = true;

		LoadFooter(Context context) {
			root = LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
			progress = (ProgressBar) root.findViewById(R.id.footer_progressbar);
			hint = (TextView) root.findViewById(R.id.footer_hint_text);
			arrow = (ImageView) root.findViewById(R.id.footer_arrow);
			padding = context.getResources().getDimensionPixelSize(R.dimen.footer_padding);
			setState(STATE_NORMAL);
		}

		void setState(int state) {
			if (!shown) {
				return;
			}
			progress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
			arrow.setVisibility(state == STATE_LOADING ? View.GONE : View.VISIBLE);
			arrow.setRotation(state == STATE_READY ? 180f : 0f);
			if (state == STATE_READY) {
				hint.setText(R.string.footer_hint_load_ready);
			} else if (state == STATE_LOADING) {
				hint.setText(R.string.header_hint_refresh_loading);
			} else {
				hint.setText(R.string.footer_hint_load_normal);
			}
		}

		/** A hidden footer keeps its place but takes no height. */
		void setShown(boolean show) {
			shown = show;
			int visibility = show ? View.VISIBLE : View.GONE;
			progress.setVisibility(View.GONE);
			hint.setVisibility(visibility);
			arrow.setVisibility(visibility);
			root.setPadding(0, show ? padding : 0, 0, show ? padding : 0);
			root.setClickable(show);
		}
	}
}
