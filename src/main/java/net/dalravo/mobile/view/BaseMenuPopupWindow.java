/*
 * Wraps an Android PopupWindow that is anchored to a view. It shows a content view either as a
 * dropdown under the anchor or at a gravity position in the anchor's window. Subclasses supply
 * their content from onCreate, which the constructor calls last. setContentView must have run
 * before any show method, because onShow throws without a root view. Each show method first runs
 * onShow to apply width, background and touch settings, then picks an animation style and a
 * placement. A touch outside the popup closes it through the touch interceptor.
 */
package net.dalravo.mobile.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import net.bhyf.babytrain.R;

public class BaseMenuPopupWindow {
	private final String TAG = "BaseMenuPopupWindow";
	protected final View anchor;
	private final PopupWindow popWindow;
	private View root;
	private Drawable background = null;
	private final WindowManager windowManager;

	protected Activity activity;

	private DisplayMetrics mMetric = null;

	public BaseMenuPopupWindow(View anchor,Activity activity) {
		this.anchor = anchor;
		this.activity = activity;
		popWindow = new PopupWindow(anchor.getContext());

		// An ACTION_OUTSIDE touch closes the popup and is consumed; every other event returns
		// false, so the content view still receives it.
		popWindow.setTouchInterceptor(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					popWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		windowManager = (WindowManager) this.anchor.getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Runs at the end of construction, so a subclass override executes before that subclass's
		// own field initializers and constructor body.
		onCreate();
	}

	protected void onCreate() {
	}

	protected void onShow(int width) {
		
		if (root == null) {
			throw new IllegalStateException(
					"setContentView was not called with a view to display.");
		}
		// A background is set in both branches, with an empty BitmapDrawable when
		// setBackgroundDrawable was never called; a background set later takes effect only at the
		// next show.
		if (background == null)
			popWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			popWindow.setBackgroundDrawable(background);

		mMetric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetric);

		popWindow.setWidth(width);
		popWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popWindow.setTouchable(true);
		popWindow.setFocusable(true);
		// setOutsideTouchable(true) is what lets ACTION_OUTSIDE events reach the touch interceptor
		// set in the constructor.
		popWindow.setOutsideTouchable(true);
		popWindow.setContentView(root);
	}

	private void preShow() {
		mMetric = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(mMetric);

		// Half the screen width in pixels; for example, a 1080-pixel-wide display gives a
		// 540-pixel popup.
		int width = mMetric.widthPixels / 2;
		onShow(width);
	}

	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	public void setContentView(View root) {
		this.root = root;
		popWindow.setContentView(root);
	}

	public void setContentView(int layoutResID) {
		LayoutInflater inflator = (LayoutInflater) anchor.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root view is not attached to any container
		// here.
		setContentView(inflator.inflate(layoutResID, null));
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popWindow.setOnDismissListener(listener);
	}

	/**
	 * Uses the caller's width rather than half the screen, and places the popup directly below the
	 * anchor, shifted by the offsets.
	 */
	public void showPopMenu(int width, int xOffset, int yOffset) {
		onShow(width);
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAsDropDown(anchor, xOffset, yOffset);
	}

	public void showLikePopDownMenuDown(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, Gravity.BOTTOM, xOffset, yOffset);
	}

	public void showLikePopDownMenuCenter(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, Gravity.CENTER, xOffset, yOffset);
	}

	public void showLikePopDownMenuTop(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, Gravity.TOP, xOffset, yOffset);
	}

	public void showLikePopDownMenuTopAndLeft(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, xOffset,
				yOffset);
	}

	/**
	 * Gravity 0 is Gravity.NO_GRAVITY, which PopupWindow treats as top-left, so the offsets count
	 * from the window's top-left corner.
	 */
	public void showLikePopDownMenuNo(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, 0, xOffset, yOffset);
	}

	public void showLikePopDownMenuTopAndRight(int xOffset, int yOffset) {
		preShow();
		popWindow.setAnimationStyle(R.style.PopDownMenu);
		popWindow.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, xOffset,
				yOffset);
	}

	public void showCenter() {
		preShow();
		popWindow.setAnimationStyle(R.style.GrowFromBottom);
		popWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public void dismiss() {
		popWindow.dismiss();
	}
	 

}
