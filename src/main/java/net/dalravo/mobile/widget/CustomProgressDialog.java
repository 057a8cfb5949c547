/*
 * Manages one app-wide loading dialog with a message line, held in a static field.
 * startProgressDialog creates it on first use or when the context changes, then sets the message
 * and shows it; stopProgressDialog dismisses it and drops the reference. The static setters for
 * cancelability and for cancel and dismiss callbacks act on the current instance without a null
 * check. They must therefore be called between a start and the matching stop. Listeners belong to
 * that instance and are lost when a new one is built.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.internal.CancelListenerInterface;
import net.dalravo.mobile.internal.DismissListener;
import net.dalravo.mobile.utils.LogHelper;

/*
 *
 * 自定义进度Dialog
 *
 */
public class CustomProgressDialog extends Dialog {

    private static final String TAG = "CustomProgressDialog ";
    private static final String Custom = "CustomProgressDialog ";
    private static CustomProgressDialog customProgressDialog;
    /**
     * Outlives instance rebuilds, but it is only invoked through the OnCancelListener attached to
     * whichever instance was current when setCancelListener ran.
     */
    private static CancelListenerInterface mCancelListenerInterface;
    /**
     * Context this instance was built with; startProgressDialog compares it by reference to decide
     * whether to reuse the instance.
     */
    private Context mContext;

    public static CustomProgressDialog getCustomProgressDialog() {
        return customProgressDialog;
    }

    public static void setCustomProgressDialog(CustomProgressDialog customProgressDialog) {
        // Replaces the shared instance outright, so later start, stop and setter calls act on the
        // stored one.
        CustomProgressDialog.customProgressDialog = customProgressDialog;
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public CustomProgressDialog(Context context) {
        super(context);
        mContext = context;
    }

    public static void setDismissListener(final DismissListener dismissListener) {
        // Fires on any dismissal of this instance, including a cancel and stopProgressDialog, so
        // cancelLogin also runs on a normal stop.
        customProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.cancelLogin();
            }
        });
    }


    public static void setDialogMiss() {
        // Turns off cancelling by the back key and by touching outside.
        customProgressDialog.setCancelable(false);
    }

    public static void setDialogMiss(boolean isCancelable) {
        customProgressDialog.setCancelable(isCancelable);
    }

    public static void setDialogTouchMis() {
        // Stops only outside touches from cancelling; the back key still cancels if the dialog is
        // cancelable.
        customProgressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 得到自定义对话框
     */
    public static CustomProgressDialog createDialog(Context context) {

        // A fresh instance every time; listeners attached to an earlier one are not carried over.
        customProgressDialog = new CustomProgressDialog(context, R.style.ProgressDialogAppTheme);
        customProgressDialog.setContentView(R.layout.custom_progress_dialog);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        return customProgressDialog;
    }

    /**
     * [Summary] setMessage 提示内容
     *
     * @param strMessage
     * @return
     */
    public CustomProgressDialog setMessage(String strMessage) {
        // Writes to the static instance rather than to this; the two are the same when called from
        // startProgressDialog.
        TextView tvMsg = (TextView) customProgressDialog
                .findViewById(R.id.loading_msg);
        if (tvMsg != null)
            tvMsg.setText(strMessage);
        return customProgressDialog;
    }

    public static void setDialogMessage(String message) {
        // Does nothing when no dialog exists, unlike the other static setters.
        if (customProgressDialog != null) {
            TextView tvMsg = (TextView) customProgressDialog
                    .findViewById(R.id.loading_msg);
            if (tvMsg != null)
                tvMsg.setText(message);
        }
    }

    private static void cancelUpload() {
        if (mCancelListenerInterface != null) {
            mCancelListenerInterface.cancelUpload();
        }
    }

    public static void setCancelListener(CancelListenerInterface cancelListenerInterface) {
        mCancelListenerInterface = cancelListenerInterface;
        // Runs only on a cancel, such as the back key, an outside touch or cancel(), and not on
        // dismiss().
        customProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelUpload();
            }
        });
    }

    /**
     * Reuses the dialog made for the same context, so a second call only updates its message.
     * Failures from show() are logged and swallowed.
     */
    public static Dialog startProgressDialog(Context context, String msg) {
        if (customProgressDialog == null || customProgressDialog.mContext != context) {
            customProgressDialog = createDialog(context);
        }
        // An exception from show() is logged and dropped, and the dialog is returned all the same.
        try {
            customProgressDialog.setMessage(msg);
            customProgressDialog.show();

        } catch (Exception e) {
            LogHelper.i(TAG, " Exception:" + e);
        }

        return customProgressDialog;

    }

    public static void stopProgressDialog() {
        LogHelper.e(Custom, "stopProgressDialog--");
        if (customProgressDialog != null) {
            // Errors from dismiss are ignored, and the reference is cleared either way so the next
            // start builds a new dialog.
            try {
                customProgressDialog.dismiss();
            } catch (Exception e) {

            }
            customProgressDialog = null;
        }
    }

}
