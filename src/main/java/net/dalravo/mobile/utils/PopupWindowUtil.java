package net.dalravo.mobile.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import net.bhyf.babytrain.R;

/**
 * Base of the app's popup menus, tied to one anchor view. A subclass builds its content in
 * onCreate with setContentView, then the caller shows it with one of the showLike* methods.
 * Touches outside the popup and the back key dismiss it.
 */
public class PopupWindowUtil extends PopupWindow {

	protected final View anchor;

	protected Activity activity;

	/**
	 * Calls onCreate at once. It runs before the subclass constructor body, so onCreate must not
	 * rely on fields that body assigns.
	 */
	public PopupWindowUtil(View anchor, Activity activity) {
		// Goes through the three-argument constructor, which never calls onCreate, so onCreate
		// runs exactly once here.
		this(anchor, activity, null);
		onCreate();
	}

	/**
	 * Does not call onCreate: the subclass calls it after assigning its own fields. A null
	 * background leaves the popup transparent until setBackgroundDrawable is called.
	 */
	public PopupWindowUtil(View anchor, Activity activity, Drawable background) {
		// anchor must not be null: its context builds the window and it is the default place
		// showLike* methods drop from.
		super(anchor.getContext());
		this.anchor = anchor;
		this.activity = activity;
		// A background is needed for outside touches and the back key to dismiss the popup.
		setBackgroundDrawable(background != null ? background : new ColorDrawable(Color.TRANSPARENT));
		setTouchable(true);
		// Focusable so the popup gets the back key and any text input inside it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	/**
	 * Builds the content view. Empty here.
	 */
	protected void onCreate() {
	}

	/**
	 * Pixels of the default display as this activity sees it. Needs a non-null activity.
	 */
	private int screenWidth() {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	/**
	 * Drops down below the anchor, half the screen wide; used for the garden picker in the action
	 * bar.
	 */
	public void showLikeChildPopDownMenu() {
		// On a 1080-pixel-wide screen the popup is 540 pixels wide.
		setWidth(screenWidth() / 2);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopDownMenu);
		showAsDropDown(anchor);
	}

	/**
	 * Drops down below the anchor across the whole screen width.
	 */
	public void showLikePopDownMenuHorizontal() {
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopDownMenu);
		showAsDropDown(anchor);
	}

	/**
	 * Rises above view (for example a bottom bar) across the whole screen width, height pixels
	 * tall, so that its lower edge meets the top of view.
	 */
	public void showLikePopUpMenu(View view, int height) {
		// NO_GRAVITY makes x and y screen coordinates from the top left. For example, if view's
		// top is at 1700 and height is 400, the popup starts at 1300.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(height);
		setAnimationStyle(R.style.GrowFromBottom);
		showAtLocation(view, Gravity.NO_GRAVITY, 0, location[1] - height);
	}

	/**
	 * Drops down below layout with the same width, like the list of a combo box.
	 */
	public void showLoginUserInfoListMenu(LinearLayout layout) {
		// getWidth is 0 until layout has been laid out, so call this only after the first layout
		// pass.
		setWidth(layout.getWidth());
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.PopDownMenu);
		showAsDropDown(layout);
	}

}
