/*
 * Lets the user point the self-service API address at either the formal or the test address
 * through a two-option dialog. The dialog reads the static Constants.Http.Url_SelfService to
 * preselect the matching radio button, and on confirm writes the chosen address back into that
 * same static field, so any later code reading it sees the switch. Nothing is written to storage,
 * and the activity given to the constructor supplies the context for the views, the dialog and the
 * toasts.
 */
package net.dalravo.mobile.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.dalravo.mobile.api.Constants;
import net.dalravo.mobile.mode.ToastFactory;

/**
 * 切换正式/测试服务器（登录页 switch_api 连续点击 7 次打开）：自服务接口在
 * Url_Formal_SelfService 与 Url_Test_SelfService 之间切换，只在本次运行内有效。
 */
public class SwitchApiDialog {

    /**
     * Used for every view, the dialog and both toasts, so it must still be alive when
     * showSwitchApiDialog runs.
     */
    private Activity activity;

    public SwitchApiDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each call builds new radio buttons and a new dialog; nothing is kept between calls.
     */
    public void showSwitchApiDialog() {
        final RadioGroup radioGroup = new RadioGroup(activity);
        // 16 dp in pixels, e.g. 48 px at density 3, of which half (24 px) is used as the top
        // padding.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                activity.getResources().getDisplayMetrics());
        radioGroup.setPadding(padding, padding / 2, padding, 0);
        RadioButton formalButton = new RadioButton(activity);
        formalButton.setText("正式环境");
        final RadioButton testButton = new RadioButton(activity);
        testButton.setText("测试环境");
        // Adding the buttons to the RadioGroup is what gives them ids, because the group assigns
        // one to any RadioButton that has none; the check below relies on these calls coming
        // first.
        radioGroup.addView(formalButton);
        radioGroup.addView(testButton);
        // equals is called on Url_SelfService, so it must not be null here; any value other than
        // the test address, formal or not, preselects the formal button.
        boolean isTest = Constants.Http.Url_SelfService.equals(Constants.Http.Url_Test_SelfService);
        radioGroup.check(isTest ? testButton.getId() : formalButton.getId());

        new AlertDialog.Builder(activity)
                .setTitle("切换服务器")
                .setView(radioGroup)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Any checked id other than the test button's, including no selection at
                        // all, takes the formal branch.
                        if (radioGroup.getCheckedRadioButtonId() == testButton.getId()) {
                            Constants.Http.Url_SelfService = Constants.Http.Url_Test_SelfService;
                            ToastFactory.showToast(activity, "已切换到测试环境");
                        } else {
                            Constants.Http.Url_SelfService = Constants.Http.Url_Formal_SelfService;
                            ToastFactory.showToast(activity, "已切换到正式环境");
                        }
                        // The dialog is dismissed only after the field has been written and the
                        // toast shown.
                        dialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}
