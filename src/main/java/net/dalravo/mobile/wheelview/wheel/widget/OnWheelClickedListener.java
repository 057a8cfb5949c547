package net.dalravo.mobile.wheelview.wheel.widget;

/**
 * 接口
 */
public interface OnWheelClickedListener {
    /**
     * 回调
     *
     * @param wheel
     *            the wheel view
     * @param itemIndex
     *            the item index
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
