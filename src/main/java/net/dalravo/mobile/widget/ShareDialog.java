/*
 * Builds the content of a share panel in code: a white vertical column holding a centered title, a
 * light-gray spacer band and a cancel row that dismisses the dialog. onCreate assembles the views
 * top to bottom, then hands the column to the inherited setContentView, gravity and animation
 * setters, which anchor it to the bottom. createItem makes the row and dp turns
 * density-independent sizes into pixels for every padding and height.
 */
package net.dalravo.mobile.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;

/**
 * 分享面板：从底部弹出的“分享到”面板和“取消”按钮。分享内容由 ShareUtils.initShareDialog 设置。
 */
public class ShareDialog extends BaseShareDialog {

    public ShareDialog(Context context) {
        super(context);
    }

    /**
     * No XML layout is used: the order of the addView calls below is the on-screen order, title
     * first and cancel last.
     */
    @Override
    public void onCreate() {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("分享到");
        title.setTextColor(Color.DKGRAY);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setGravity(Gravity.CENTER);
        // Only vertical padding is needed because the title is full width and centered, e.g. 12 dp
        // becomes 36 px at density 3.
        title.setPadding(0, dp(12), 0, dp(12));
        layout.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(Color.LTGRAY);
        // The gray band is a plain View sized only by its 6 dp height, which is 12 px at density
        // 2.
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(6)));

        TextView cancel = createItem("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The row gets a fixed 48 dp height, and the centered gravity from createItem keeps its
        // text in the middle vertically.
        layout.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        // The height is WRAP_CONTENT, so the panel is only as tall as its three children and the
        // rest of the screen stays uncovered.
        setContentView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        setAnimations(R.style.GrowFromBottom);
    }

    private TextView createItem(String text) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setGravity(Gravity.CENTER);
        // The row is marked clickable before any listener is attached to it.
        item.setClickable(true);
        return item;
    }

    /**
     * applyDimension multiplies by the display density and the int cast truncates, so 6 dp at
     * density 1.33 gives 7.98 and ends as 7 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }
}
