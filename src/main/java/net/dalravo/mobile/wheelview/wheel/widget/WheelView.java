/*
 * Draws a vertical picker that shows adapter item views around a current index, with the current
 * item centred between two lines and shadows above and below. Position is kept as mCurrentItem
 * plus a pixel mOffset. Drags, flings and the settle animation all feed moveBy, which shifts the
 * current index whenever the offset passes half an item and clamps at both ends. Flings and
 * settling run a Scroller that a reposted runnable steps through, and a fling that runs out is
 * followed by a settle. Item views are drawn straight onto the canvas rather than added as
 * children.
 */
package net.dalravo.mobile.wheelview.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

import net.dalravo.mobile.wheelview.wheel.widget.adapters.WheelViewAdapter;

/**
 * 滚轮选择控件。数据项视图由 WheelViewAdapter 提供，选中项停在中间；可拖动、快速滑动选择。
 */
public class WheelView extends View {

    /**
     * Five rows fit in the default height, and onSizeChanged divides the real height by this count
     * to get the row height.
     */
    private static final int DEFAULT_VISIBLE_ITEMS = 5;
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    private static final int SETTLE_DURATION = 200;

    private WheelViewAdapter mViewAdapter;
    private int mCurrentItem = 0;
    /**
     * Pixels the wheel is scrolled past the current item; positive moves later items up.
     */
    private float mOffset = 0;
    /**
     * Row height in pixels; it starts at 40 dp and is replaced by height / 5 once the view has a
     * size.
     */
    private int mItemHeight;
    /**
     * Set once a drag passes the touch slop and cleared only when the final settle ends; lifting
     * the finger starts a settle only while it is set.
     */
    private boolean mIsScrolling = false;
    /**
     * True while a fling runs, so the runnable follows it with a settle and ACTION_UP does not
     * start a competing one.
     */
    private boolean mIsFling = false;
    private int mLastScrollerY;
    private float mLastTouchY;
    private float mDownY;
    private int mTouchSlop;

    private Scroller mScroller;
    private GestureDetector mGestureDetector;
    private Paint mCenterPaint;
    private GradientDrawable mTopShadow;
    private GradientDrawable mBottomShadow;

    /** Item views built for the last draw, by item index, reused on the next draw. */
    private SparseArray<View> mItemViews = new SparseArray<View>();
    private List<View> mEmptyViews = new ArrayList<View>();

    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Cached views may belong to the old data, so every row is fetched afresh.
            mItemViews.clear();
            int count = getItemsCount();
            if (mCurrentItem >= count) {
                // Clamps to the new last item; for example, index 9 with 4 items becomes 3. With
                // no items the call is ignored, because 0 is then out of range.
                setCurrentItem(Math.max(0, count - 1));
            }
            invalidate();
        }

        @Override
        public void onInvalidated() {
            onChanged();
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_ITEM_HEIGHT_DP, context.getResources().getDisplayMetrics());
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getItemsCount();
                // Scroller positions start from 0 here. velocityY is negative when the finger
                // moves up, so the negated value scrolls later items up, as a drag does.
                mLastScrollerY = 0;
                mIsFling = true;
                // Bounds keep the fling inside the items; moveBy also clamps at both ends.
                mScroller.fling(0, 0, 0, (int) -velocityY, 0, 0,
                        -mItemHeight * count, mItemHeight * count);
                post(mScrollRunnable);
                return true;
            }
        });
        mCenterPaint = new Paint();
        mCenterPaint.setColor(Color.LTGRAY);
        // Each gradient runs from the first color at the outer edge to the last next to the
        // selection band, so rows fade toward the top and bottom.
        int[] shadowColors = new int[]{0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF};
        mTopShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
        mBottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
    }

    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        if (mViewAdapter != null) {
            mViewAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mViewAdapter = viewAdapter;
        if (mViewAdapter != null) {
            mViewAdapter.registerDataSetObserver(mDataObserver);
        }
        mItemViews.clear();
        mEmptyViews.clear();
        stopScrolling();
        mCurrentItem = 0;
        mOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    /**
     * Moves the wheel to index without animation; an index outside the items is ignored.
     */
    private void setCurrentItem(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return;
        }
        stopScrolling();
        mOffset = 0;
        mCurrentItem = index;
        invalidate();
    }

    private int getItemsCount() {
        return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mItemHeight * DEFAULT_VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > 0) {
            // Integer division can leave a few pixels unused; for example, a 503 px view gets 100
            // px rows.
            mItemHeight = h / DEFAULT_VISIBLE_ITEMS;
        }
        mItemViews.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewAdapter == null || getWidth() == 0) {
            return;
        }
        int centerY = getHeight() / 2;
        // 5 / 2 + 1 = 3, so seven rows are drawn: the five visible ones plus one beyond each edge
        // that a scroll can partly bring into view.
        int half = DEFAULT_VISIBLE_ITEMS / 2 + 1;
        int count = getItemsCount();
        SparseArray<View> used = new SparseArray<View>();
        int emptyUsed = 0;
        for (int i = mCurrentItem - half; i <= mCurrentItem + half; i++) {
            View view;
            if (i >= 0 && i < count) {
                view = mViewAdapter.getItem(i, mItemViews.get(i), null);
                used.put(i, view);
            } else {
                // Empty rows take the cached empty views in order, and a newly made one is kept
                // only when no cached view was offered.
                View convert = emptyUsed < mEmptyViews.size() ? mEmptyViews.get(emptyUsed) : null;
                view = mViewAdapter.getEmptyItem(convert, null);
                if (view != null && convert == null) {
                    mEmptyViews.add(view);
                }
                emptyUsed++;
            }
            if (view == null) {
                continue;
            }
            // These views are not children of the wheel, so they must be measured and laid out
            // here before they can draw.
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), mItemHeight);
            // Row top in wheel coordinates. For example, with height 400, 80 px rows and an offset
            // of 20, the current row starts at 140 and the next at 220.
            float top = centerY - mItemHeight / 2f + (i - mCurrentItem) * mItemHeight - mOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        // Only the views drawn now are kept, so views of rows scrolled out of range are dropped.
        mItemViews = used;

        float centerTop = centerY - mItemHeight / 2f;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, mCenterPaint);
        canvas.drawLine(0, centerTop + mItemHeight, getWidth(), centerTop + mItemHeight, mCenterPaint);
        int shadowHeight = (int) centerTop;
        mTopShadow.setBounds(0, 0, getWidth(), shadowHeight);
        mTopShadow.draw(canvas);
        mBottomShadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        mBottomShadow.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mDownY = event.getY();
                mLastTouchY = mDownY;
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking the vertical drag away from the wheel.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mIsScrolling) {
                    // Small finger movement during a tap does not count as scrolling.
                    if (Math.abs(y - mDownY) < mTouchSlop) {
                        break;
                    }
                    mIsScrolling = true;
                }
                // Moving the finger up gives a positive distance, which brings later items up to
                // the middle.
                moveBy(mLastTouchY - y);
                mLastTouchY = y;
                break;
            default:
                break;
        }
        // The detector must see ACTION_UP before the check below, because its onFling sets
        // mIsFling and so prevents a settle that would replace the fling.
        mGestureDetector.onTouchEvent(event);
        int action = event.getAction();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && !mIsFling) {
            if (mIsScrolling) {
                settle();
            }
        }
        return true;
    }

    /**
     * Scrolls by distance pixels; the current item changes each time another item passes the
     * middle. The wheel stops at its first and last items.
     */
    private void moveBy(float distance) {
        int count = getItemsCount();
        mOffset += distance;
        // Example with 80 px rows: an offset of 30 plus a 20 px drag gives 50, which is past half
        // a row, so the next item becomes current with an offset of -30.
        while (mOffset > mItemHeight / 2f && mCurrentItem < count - 1) {
            mCurrentItem++;
            mOffset -= mItemHeight;
        }
        while (mOffset < -mItemHeight / 2f && mCurrentItem > 0) {
            mCurrentItem--;
            mOffset += mItemHeight;
        }
        // Nothing exists before the first item or after the last, so any pull past either end is
        // dropped.
        if ((mCurrentItem == 0 && mOffset < 0) || (mCurrentItem == count - 1 && mOffset > 0)) {
            mOffset = 0;
        }
        invalidate();
    }

    /** Animates the current item back to the middle; the scroll ends when it is there. */
    private void settle() {
        mIsFling = false;
        mLastScrollerY = 0;
        // Scrolls by minus the offset so the runnable brings mOffset to about zero. The cast drops
        // any fraction, so 12.7 px scrolls only 12.
        mScroller.startScroll(0, 0, 0, (int) -mOffset, SETTLE_DURATION);
        post(mScrollRunnable);
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            boolean more = mScroller.computeScrollOffset();
            int currY = mScroller.getCurrY();
            moveBy(currY - mLastScrollerY);
            mLastScrollerY = currY;
            if (more && !mScroller.isFinished()) {
                post(this);
            } else if (mIsFling) {
                // The fling has run out; line up the nearest item.
                settle();
            } else {
                // Clears the fraction the settle could not scroll, so the current item ends
                // exactly centred.
                mOffset = 0;
                invalidate();
                mIsScrolling = false;
            }
        }
    };

    private void stopScrolling() {
        removeCallbacks(mScrollRunnable);
        mScroller.forceFinished(true);
        mIsFling = false;
    }
}
