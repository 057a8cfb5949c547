/*
 * Provides a placeholder for list screens that shows a spinner and a message for loading,
 * network-error or no-data states, or removes itself from the layout. setErrorType stores the
 * state in mErrorType and updates the views; the layout's own click listener reads that same field
 * to decide whether to forward a tap to the listener set by setOnLayoutClickListener. The
 * constructor builds both child views and starts in the loading state.
 */
package net.dalravo.mobile.widget.xml;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bhyf.babytrain.R;

/**
 * 列表的占位布局：加载中 / 网络错误 / 暂无数据；数据加载成功后隐藏。
 * setErrorType: 1 网络错误(点击重试), 2 加载中, 3 暂无数据(点击重试), 4 隐藏。
 */
public class EmptyLayout extends LinearLayout {

    /**
     * The state constants are private, so callers pass the bare numbers.
     */
    private static final int NETWORK_ERROR = 1;
    private static final int NETWORK_LOADING = 2;
    private static final int NODATA = 3;
    private static final int HIDE_LAYOUT = 4;

    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * May be null, in which case taps in the error or no-data state do nothing.
     */
    private OnClickListener mLayoutClickListener;
    /**
     * Shared with the click handler set in init, which checks it on every tap.
     */
    private int mErrorType;

    /**
     * This is the only constructor, so the view is made through layout inflation with attributes.
     */
    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        // Both child views must exist before setErrorType is called at the end of init, since it
        // changes their visibility and text.
        mProgressBar = new ProgressBar(context);
        addView(mProgressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mTextView = new TextView(context);
        mTextView.setTextColor(Color.GRAY);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTextView.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        // 12 dp on every side, e.g. 36 px at density 3, around the centered message.
        mTextView.setPadding(padding, padding, padding, padding);
        addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Clicks only reach the listener in the error and no-data states, where they mean retry.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap in the loading state, or with no listener registered, is swallowed here.
                if ((mErrorType == NETWORK_ERROR || mErrorType == NODATA) && mLayoutClickListener != null) {
                    mLayoutClickListener.onClick(v);
                }
            }
        });
        // Starting in the loading state makes the layout visible with the spinner showing until
        // the first real state arrives.
        setErrorType(NETWORK_LOADING);
    }

    public void setOnLayoutClickListener(OnClickListener listener) {
        mLayoutClickListener = listener;
    }

    public void setErrorType(int type) {
        // The state is stored before the switch, so an unknown value such as 7 still replaces
        // mErrorType and turns off retry taps while leaving the views as they were.
        mErrorType = type;
        switch (type) {
            case NETWORK_ERROR:
                setVisibility(View.VISIBLE);
                // Hiding the spinner makes the message the only child shown, as in the no-data
                // state.
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.network_error_to_refresh);
                break;
            case NETWORK_LOADING:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
                mTextView.setText("加载中...");
                break;
            case NODATA:
                setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
                mTextView.setText(R.string.no_content);
                break;
            case HIDE_LAYOUT:
                // Only the whole layout is hidden; spinner and text keep their last setting, which
                // is why each visible case above sets both of them again.
                setVisibility(View.GONE);
                break;
            // Unknown values change no view.
            default:
                break;
        }
    }
}
