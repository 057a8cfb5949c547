package net.dalravo.mobile.mode;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的 ViewPager。setTransitionEffect 选择动画；未设置时为普通平移。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		/** Pages turn like the outer faces of a cube. */
		CubeOut
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * effect must not be null, because switching on null throws NullPointerException. An effect
	 * without a case leaves the current transformer in place.
	 */
	public void setTransitionEffect(TransitionEffect effect) {
		switch (effect) {
			case CubeOut:
				// true draws pages in reverse order, which the pivoted rotation needs so the
				// turning faces overlap correctly.
				setPageTransformer(true, new CubeOutTransformer());
				break;
			default:
				break;
		}
	}

	/**
	 * position is the page's place relative to the current one: 0 shown, -1 one page to the
	 * left, 1 one page to the right. Each page turns about its edge next to the other page, up to
	 * 90 degrees when it is a whole page away.
	 */
	private static class CubeOutTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			page.setPivotX(position < 0f ? page.getWidth() : 0f);
			page.setPivotY(page.getHeight() * 0.5f);
			// Example: position -0.5 turns -45 degrees about the right edge, and 0.5 turns 45
			// degrees about the left edge.
			page.setRotationY(90f * position);
		}
	}
}
