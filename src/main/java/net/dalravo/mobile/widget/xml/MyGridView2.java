package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 不滚动、按内容撑开全部高度的 GridView，用于嵌套在 ScrollView 中
 */
public class MyGridView2 extends GridView {

    public MyGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can hold makes every row count towards the
        // height, so the whole list is laid out at once.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The width spec is kept. The grid never scrolls itself and relies on the ScrollView
        // around it.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
