package net.dalravo.mobile.wheelview.wheel.widget;

/**
 * 接口
 */
public interface OnWheelScrollListener {
    /**
     * 开始滚动
     * 
     * @param wheel
     *            the wheel view
     */
    public void onScrollingStarted(WheelView wheel);

    /**
     * 结束滚动
     * 
     * @param wheel
     *            the wheel view
     */
    public void onScrollingFinished(WheelView wheel);
}
