package cn.ralmelor.android.common.view.viewflow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one per ViewFlow page; the active dot slides along as the pages scroll.
 */
public class CircleFlowIndicator extends View {

	private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private ViewFlow viewFlow;

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		activePaint.setColor(0xFFFFFFFF);
		inactivePaint.setColor(0x88888888);
		radius = 4 * getResources().getDisplayMetrics().density;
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
		return viewFlow == null ? 0 : viewFlow.getChildCount();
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
		// centred
		float left = getPaddingLeft() + radius * 2
				+ (getWidth() - getPaddingLeft() - getPaddingRight() - count * separation) / 2f;
		float cy = getPaddingTop() + radius;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * separation, cy, radius, inactivePaint);
		}
		// Page offset of the flow, fractional while it scrolls.
		float page = viewFlow.getWidth() > 0 ? (float) viewFlow.getScrollX() / viewFlow.getWidth() : 0f;
		canvas.drawCircle(left + page * separation, cy, radius, activePaint);
	}
}
