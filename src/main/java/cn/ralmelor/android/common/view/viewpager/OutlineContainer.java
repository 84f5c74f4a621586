package cn.ralmelor.android.common.view.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Frame around one JazzyViewPager page that draws a thin outline over its edges.
 */
public class OutlineContainer extends FrameLayout {

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OutlineContainer(Context context) {
		this(context, null);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		outlinePaint.setColor(0xFFFFFFFF);
		setWillNotDraw(false);
	}

	void setOutlineColor(int color) {
		outlinePaint.setColor(color);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float inset = outlinePaint.getStrokeWidth() / 2f;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
	}
}
