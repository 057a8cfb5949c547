/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, with 6 dp corners
 * converted to pixels once at construction.
 */
package net.dalravo.mobile.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

/**
 * 圆角图片
 */
public class RoundedImageView extends ImageView {

	private static final float CORNER_RADIUS_DP = 6;

	private float mCornerRadius;
	private Path mClipPath = new Path();
	private RectF mRect = new RectF();

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mCornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A zero-sized view has nothing to clip, so drawing is skipped until layout gives it a
		// size.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		// The image is drawn as usual but clipped to the view's rounded rectangle.
		mRect.set(0, 0, getWidth(), getHeight());
		mClipPath.reset();
		mClipPath.addRoundRect(mRect, mCornerRadius, mCornerRadius, Path.Direction.CW);
		// Save and restore bracket the clip so that it applies only to the image drawn by
		// super.onDraw.
		canvas.save();
		canvas.clipPath(mClipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
