package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import net.bhyf.babytrain.R;

/**
 * 开通业务提示框，显示开通费用；点击“立即开通”回调 onButtonClicker.click()
 */
public class MyOrderDialog extends Dialog {

    private onButtonClicker mOnButtonClicker;

    /**
     * price is the amount to pay as text, e.g. "15.0"; it is shown as "15.0元".
     */
    public MyOrderDialog(Context context, String price) {
        super(context, R.style.DialogAppThemeTwo);
        // The cancel button has no listener and only closes the dialog. The open button also
        // closes the dialog once click() returns.
        DialogStyleThree.setDialogContent(this, "开通业务", "开通后即可使用全部功能，费用" + price + "元",
                "立即开通", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The clicker is read when the button is pressed, so it may be set any
                        // time before that.
                        if (mOnButtonClicker != null) {
                            mOnButtonClicker.click();
                        }
                    }
                }, "取消", null);
    }

    /**
     * Null leaves the open button only closing the dialog.
     */
    public void setOnButtonClicker(onButtonClicker clicker) {
        mOnButtonClicker = clicker;
    }

    public interface onButtonClicker {
        void click();
    }
}
