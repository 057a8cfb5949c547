/*
 * Draws a vertical list of strings with the selected row centred between two lines, and scrolls it
 * by dragging. Its state is mSelected plus mOffset. onTouchEvent feeds finger movement to moveBy,
 * which shifts mOffset and steps mSelected each time a row crosses the middle. On release,
 * settle() runs a Scroller through a posted Runnable until mOffset is back at 0. onDraw places
 * every row from those two values. setData and setDefault cancel any settling and reset the
 * offset, and endSelect is reported only once settling is done.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 滚动选择器：竖向文字列表，选中项停在中间。拖动时回调 selecting，停稳后回调 endSelect。
 */
public class ScrollerNumberPicker extends View {

    /** Rows shown at once; the middle one is the selection. */
    private static final int SHOW_COUNT = 5;
    /**
     * Used only until the view has a real size; onSizeChanged then replaces mItemHeight.
     */
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;

    private ArrayList<String> mDataList = new ArrayList<String>();
    private int mSelected = 0;
    /**
     * How far the list is scrolled past the selected row, in pixels; positive moves the list up
     * (towards later rows).
     */
    private float mOffset = 0;
    private int mItemHeight;
    private float mLastY;
    private Scroller mScroller;
    private int mLastScrollerY;
    private Paint mTextPaint;
    private Paint mSelectedPaint;
    private Paint mLinePaint;
    private OnSelectListener mOnSelectListener;

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_ITEM_HEIGHT_DP, context.getResources().getDisplayMetrics());
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics());
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(Color.GRAY);
        // The copy keeps the normal paint's alignment and anti-aliasing, then the selected row is
        // made 15% larger and black.
        mSelectedPaint = new Paint(mTextPaint);
        mSelectedPaint.setTextSize(textSize * 1.15f);
        mSelectedPaint.setColor(Color.BLACK);
        mLinePaint = new Paint();
        mLinePaint.setColor(Color.LTGRAY);
        mScroller = new Scroller(context);
    }

    /**
     * Replaces the rows. The selection moves back to the first row unless setDefault follows.
     */
    public void setData(ArrayList<String> list) {
        // Settling is stopped first so a pending Runnable cannot move the new rows or report
        // endSelect for them.
        stopSettling();
        // null becomes an empty list, so later size() and get() calls need no null check.
        mDataList = list == null ? new ArrayList<String>() : list;
        mSelected = 0;
        mOffset = 0;
        invalidate();
    }

    /**
     * Selects row index without animation and without calling the listener. An index outside
     * the data is ignored.
     */
    public void setDefault(int index) {
        // This also covers an empty list, where every index is out of range.
        if (index < 0 || index >= mDataList.size()) {
            return;
        }
        stopSettling();
        mSelected = index;
        mOffset = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener) {
        mOnSelectListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Asks for five rows; for example, 40dp rows give 200dp under wrap_content, and
        // resolveSize clips that to what the parent allows.
        int height = resolveSize(mItemHeight * SHOW_COUNT, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            // The row height follows the real height so five rows fill the view; for example,
            // 250px gives 50px rows, and integer division drops any remainder.
            mItemHeight = h / SHOW_COUNT;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerY = getHeight() / 2;
        float x = getWidth() / 2f;
        // The two lines sit half a row above and below the centre, framing the middle row.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        for (int i = 0; i < mDataList.size(); i++) {
            // For example, with centre 100, 40px rows, mSelected 2 and mOffset 10, row 3 is drawn
            // at 100 + 40 - 10 = 130.
            float rowCenter = centerY + (i - mSelected) * mItemHeight - mOffset;
            // Rows more than one row height outside the view are skipped.
            if (rowCenter < -mItemHeight || rowCenter > getHeight() + mItemHeight) {
                continue;
            }
            // The row within half a row of the centre gets the larger paint, so the highlight
            // switches as rows pass the middle during a drag.
            boolean isCenter = Math.abs(rowCenter - centerY) < mItemHeight / 2f;
            Paint paint = isCenter ? mSelectedPaint : mTextPaint;
            Paint.FontMetrics fm = paint.getFontMetrics();
            // ascent is negative, so this moves the baseline to centre the text's height on
            // rowCenter.
            float baseline = rowCenter - (fm.ascent + fm.descent) / 2;
            String text = mDataList.get(i);
            canvas.drawText(text == null ? "" : text, x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no data, events are still consumed, but nothing moves and no callback runs.
        if (mDataList.isEmpty()) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels settling but keeps mOffset, so the drag continues from where
                // the animation stopped.
                stopSettling();
                mLastY = event.getY();
                // This keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                // A finger moving up gives a positive distance, which moves the list towards later
                // rows.
                moveBy(mLastY - y);
                mLastY = y;
                // Reported on every move event, even when the selection has not changed.
                if (mOnSelectListener != null) {
                    mOnSelectListener.selecting(mSelected, mDataList.get(mSelected));
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture settles just like a release.
            case MotionEvent.ACTION_CANCEL:
                settle();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Scrolls by distance pixels, moving the selection whenever another row passes the middle;
     * the list stops at its first and last rows.
     */
    private void moveBy(float distance) {
        // For example, with 40px rows, mOffset 0 and distance 50, mOffset becomes 50 and passes
        // 20, so mSelected steps on and mOffset becomes 10. The loops let one fast move cross
        // several rows.
        mOffset += distance;
        while (mOffset > mItemHeight / 2f && mSelected < mDataList.size() - 1) {
            mSelected++;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f && mSelected > 0) {
            mSelected--;
            mOffset += mItemHeight;
        }
        // At either end, any offset past the edge is dropped, so the list cannot scroll beyond its
        // first or last row.
        if (mSelected == 0 && mOffset < 0) {
            mOffset = 0;
        }
        if (mSelected == mDataList.size() - 1 && mOffset > 0) {
            mOffset = 0;
        }
        invalidate();
    }

    /** Animates the selected row back to the middle, then reports endSelect. */
    private void settle() {
        if (mOffset == 0) {
            endSelect();
            return;
        }
        mLastScrollerY = 0;
        // Scrolls from 0 to -mOffset over 200ms; the Runnable adds each step's change to mOffset,
        // bringing it towards 0. The int cast truncates, so 15.6 becomes 15.
        mScroller.startScroll(0, 0, 0, (int) -mOffset, 200);
        post(mSettleRunnable);
    }

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            // Advances the Scroller to the current time before its position is read.
            boolean more = mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            mOffset += currY - mLastScrollerY;
            mLastScrollerY = currY;
            // The Runnable reposts itself until the Scroller is done.
            if (more && !mScroller.isFinished()) {
                invalidate();
                post(this);
            } else {
                // Set to exactly 0 to clear the fraction the int cast left, such as 0.6 of 15.6.
                mOffset = 0;
                invalidate();
                endSelect();
            }
        }
    };

    /**
     * Called before any change to mSelected or mOffset made outside the animation.
     */
    private void stopSettling() {
        removeCallbacks(mSettleRunnable);
        mScroller.forceFinished(true);
    }

    private void endSelect() {
        // The empty check is needed because get(mSelected) on an empty list throws.
        if (mOnSelectListener != null && !mDataList.isEmpty()) {
            mOnSelectListener.endSelect(mSelected, mDataList.get(mSelected));
        }
    }

    /**
     * id is the row's index in the data list, and text is that row's string.
     */
    public interface OnSelectListener {
        /** Called when a drag ends and the row at the middle has settled. */
        void endSelect(int id, String text);

        /** Called while the list is being dragged, with the row currently at the middle. */
        void selecting(int id, String text);
    }
}
