package cn.ralmelor.android.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ralmelor.android.common.R;

/**
 * ImageView drawn inside a shape mask. The "shape" attribute picks the mask: circle clips the
 * image to the largest centred circle, rectangle (the default) draws it as it is.
 */
public class SvgImageView extends ImageView {

	private static final int SHAPE_CIRCLE = 1;

	private int shape;
	private final Path clipPath = new Path();

	public SvgImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomShapeImageView);
		shape = a.getInt(R.styleable.CustomShapeImageView_shape, 0);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (shape == SHAPE_CIRCLE) {
			int w = getWidth();
			int h = getHeight();
			clipPath.reset();
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
			canvas.save();
			canvas.clipPath(clipPath);
			super.onDraw(canvas);
			canvas.restore();
		} else {
			super.onDraw(canvas);
		}
	}
}
