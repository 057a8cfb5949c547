package net.dalravo.mobile.wheelview.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 接口
 */
public interface WheelViewAdapter {
    /**
     * 获取子项数量
     * 
     * @return the items count
     */
    int getItemsCount();

    /**
     * 显示在滚轮视图中的数据项的对象
     * 
     * @param index
     *            the item index
     * @param convertView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the wheel item View
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 显示空白的数据项的对象
     * 
     * @param convertView
     *            the old view to reuse if possible
     * @param parent
     *            the parent that this view will eventually be attached to
     * @return the empty item View
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个数据观察
     * 
     * @param observer
     *            the observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 注销一个注册过的观察者
     * 
     * @param observer
     *            the observer to unregister
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
