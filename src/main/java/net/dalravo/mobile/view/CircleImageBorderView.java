/*
 * Draws the image clipped to the largest circle centred in the view, then strokes a white ring 2
 * dp wide just inside that circle's edge.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆形头像，带白色描边
 */
public class CircleImageBorderView extends ImageView {

	private static final float BORDER_WIDTH_DP = 2;

	private Paint mBorderPaint;
	private Path mClipPath = new Path();

	public CircleImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.WHITE);
		mBorderPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				BORDER_WIDTH_DP, context.getResources().getDisplayMetrics()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (width == 0 || height == 0) {
			return;
		}
		float cx = width / 2f;
		float cy = height / 2f;
		// The shorter side sets the radius, so a 200 by 100 view gets a circle of radius 50
		// centred at (100, 50).
		float radius = Math.min(width, height) / 2f;
		// The image is drawn as usual (scale type and matrix apply) but only inside the circle.
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
		// A stroke straddles its path, so the radius is cut by half the stroke width to keep the
		// whole ring inside the view; for example, a radius of 50 becomes 47 for a 6 px stroke.
		canvas.drawCircle(cx, cy, radius - mBorderPaint.getStrokeWidth() / 2, mBorderPaint);
	}
}
