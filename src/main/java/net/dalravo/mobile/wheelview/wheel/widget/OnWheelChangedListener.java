package net.dalravo.mobile.wheelview.wheel.widget;

/**
 * Wheel changed listener interface.
 * <p>The onChanged() method is called whenever current wheel positions is changed:
 * <li> New Wheel position is set
 * <li> Wheel view is scrolled
 */
public interface OnWheelChangedListener {

	/**
	 * 回调
	 *
	 * @param wheel    wheel view
	 * @param oldValue old position
	 * @param newValue new position
	 * */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
