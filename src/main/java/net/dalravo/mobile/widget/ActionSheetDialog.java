/*
 * Builds a bottom action sheet with one button per map entry, a cancel view and an optional title.
 * startDialog dismisses any existing sheet and creates a fresh one, then adds a button for each
 * entry through addActionSheet. It then sizes the window height from the entry count and title,
 * applies the title and shows the sheet. The sheet lives in a static field that addActionSheet and
 * setTitle both read, so it must exist before they run. The sheet dismisses itself only from its
 * cancel view, so a button's own listener has to call stopDialog if the sheet should close.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.utils.IgnitedScreens;

/*
 *
 * 自定义dialog
 *
 */
public class ActionSheetDialog extends Dialog {

    private static ActionSheetDialog customDialog;

    public ActionSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 得到自定义对话框
     */
    public static ActionSheetDialog createDialog(Context context) {

        customDialog = new ActionSheetDialog(context, R.style.ActionSheetDialogTheme);
        customDialog.setContentView(R.layout.custom_action_sheet_dialog);
        customDialog.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        stopDialog();
                    }

                });

        return customDialog;
    }

    public static void startDialog(Context context, Map<String, View.OnClickListener> map, String title) {
        // stopDialog nulls customDialog, so a new sheet is always built here.
        stopDialog();
        if (customDialog == null) {
            customDialog = createDialog(context);
        }


        Set<Map.Entry<String, View.OnClickListener>> set = map.entrySet();
        Iterator<Map.Entry<String, View.OnClickListener>> iterator = set.iterator();
        // Buttons are added in the map's iteration order, so a LinkedHashMap keeps the caller's
        // order while a HashMap gives no fixed order.
        while (iterator.hasNext()) {
            Map.Entry<String, View.OnClickListener> entry = iterator.next();
            customDialog.addActionSheet(context, entry.getKey(), entry.getValue());
        }

        // Row height of 44dp and spacing of 16dp, in pixels for this context, used by the height
        // formulas below.
        int h = IgnitedScreens.dipToPx(context, 44);
        int t = IgnitedScreens.dipToPx(context, 16);

        WindowManager.LayoutParams lp = customDialog.getWindow().getAttributes();
        // Both formulas count one row more than the map holds. With a title, each row takes h plus
        // t and 32dp is added: 3 entries give 4*44 + 4*16 + 32 = 272dp. Without a title it is 4*44
        // + 16 = 192dp.
        if (!TextUtils.isEmpty(title)) {
            //有Title
            lp.height = (map.size() + 1) * t + (map.size() + 1) * h + IgnitedScreens.dipToPx(context, 32);
        } else {
            //无Title
            lp.height = (map.size() + 1) * h + t;
        }
        // Full display width.
        lp.width = customDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 1;
        customDialog.getWindow().setAttributes(lp);
        // The title is applied after the height is fixed; a null or empty title leaves the title
        // view as the layout defines it.
        setTitle(context, title);
        customDialog.show();

        customDialog.getWindow().getAttributes().windowAnimations = R.anim.slide_up;
        customDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * Does nothing when no sheet exists; otherwise dismisses it and clears the static reference.
     */
    public static void stopDialog() {
        if (customDialog != null) {
            customDialog.dismiss();
            customDialog = null;
        }
    }

    /**
     * 修改title
     */
    public static void setTitle(Context context, String title) {
        // Needs customDialog to be set. With a title, the view is shown with a fixed 24dp height,
        // centered text and a 4dp bottom margin.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) customDialog.findViewById(R.id.title)).setText(title);
            customDialog.findViewById(R.id.title).setVisibility(View.VISIBLE);

            //修改title的大小和位置
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, IgnitedScreens.dipToPx(context, 24));
            ((TextView) customDialog.findViewById(R.id.title)).setGravity(Gravity.CENTER);
            layoutParams.setMargins(0, 0, 0, IgnitedScreens.dipToPx(context, 4));
            customDialog.findViewById(R.id.title).setLayoutParams(layoutParams);
        }
    }


    /**
     * Inflates one button row and appends it to the action_more container of the static
     * customDialog, whichever instance this is called on; the caller's listener is attached
     * unchanged.
     */
    public void addActionSheet(Context context, String strItem, View.OnClickListener clickListener) {
        LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_action_sheet_button, null);
        Button actionSheetButton = (Button) view.findViewById(R.id.action_sheet_button);
        actionSheetButton.setText(strItem);
        actionSheetButton.setOnClickListener(clickListener);

        ((LinearLayout) customDialog.findViewById(R.id.action_more)).addView(view);

    }
}
