/*
 * Builds its content at construction through DialogStyleThree.setDialogContent: a title, a message
 * and one button that only closes the dialog.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;

import net.bhyf.babytrain.R;

/**
 * 园所模式为按模块开通(gardenModeType == 1)时，提示该功能尚未开通
 */
public class MyDialog extends Dialog {

    public MyDialog(Context context) {
        super(context, R.style.DialogAppThemeTwo);
        DialogStyleThree.setDialogContent(this, "温馨提示", "您还未开通此功能哦~请联系园所老师开通后使用",
                "知道了", null, null, null);
    }
}
