package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.businessorder.ActivityCollector;

/**
 * 支付成功提示框
 */
public class OrderSucessDialog extends Dialog {

    public OrderSucessDialog(Context context) {
        super(context, R.style.DialogAppThemeTwo);
        // The button has no listener. Closing by it, by Back or by any other way reaches the
        // dismiss listener below.
        DialogStyleThree.setDialogContent(this, "支付成功", "恭喜您，业务开通成功！", "知道了", null, null, null);
        // However the dialog is closed, the order-flow activities collected after the payment
        // (BusinessOrderActivity adds itself) are finished, ending the order flow.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A Dialog keeps one dismiss listener, so setting another later drops this call.
                ActivityCollector.finishAll();
            }
        });
    }
}
