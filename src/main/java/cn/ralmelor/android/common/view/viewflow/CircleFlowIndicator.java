package cn.ralmelor.android.common.view.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.ralmelor.android.common.R;

/**
 * A row of dots, one per ViewFlow page; the active dot slides along as the pages scroll.
 */
public class CircleFlowIndicator extends View {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean centered;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		activePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF));
		inactivePaint.setColor(a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x88888888));
		radius = a.getDimension(R.styleable.CircleFlowIndicator_radius,
				4 * getResources().getDisplayMetrics().density);
		centered = a.getBoolean(R.styleable.CircleFlowIndicator_centered, true);
		a.recycle();
		activePaint.setStyle(Paint.Style.FILL);
		inactivePaint.setStyle(Paint.Style.FILL);
	}

	/** Called by ViewFlow.setFlowIndicator. */
	void setViewFlow(ViewFlow flow) {
		viewFlow = flow;
		requestLayout();
		invalidate();
	}

	private int count() {
		return viewFlow == null ? 0 : viewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wantWidth = (int) (getPaddingLeft() + getPaddingRight() + count() * radius * 4);
		int wantHeight = (int) (getPaddingTop() + getPaddingBottom() + radius * 2 + 1);
		setMeasuredDimension(resolveSize(wantWidth, widthMeasureSpec), resolveSize(wantHeight, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = count();
		if (count == 0) {
			return;
		}
		float separation = radius * 4;
		float left = getPaddingLeft() + radius * 2;
		if (centered) {
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - count * separation) / 2f;
		}
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, inactivePaint);
		}
		// Page offset of the flow, fractional while it scrolls.
		float page = viewFlow.getWidth() > 0 ? (float) viewFlow.getScrollX() / viewFlow.getWidth() : 0f;
		canvas.drawCircle(left + page * separation, cy, radius, activePaint);
	}
}
