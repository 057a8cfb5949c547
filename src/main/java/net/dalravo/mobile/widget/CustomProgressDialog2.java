/*
 * Keeps a single loading dialog with a message line in a static field. startProgressDialog builds
 * the dialog only when none is held and otherwise reuses it, whatever context is passed. It then
 * sets the message and shows it. Only stopProgressDialog, which dismisses and clears the field,
 * lets a new one be built. The static setters for cancelability and for cancel or dismiss
 * callbacks use the held instance without a check, so a start must come first; their listeners are
 * lost when the instance is rebuilt.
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

public class CustomProgressDialog2 extends Dialog {

    private static final String TAG = "CustomProgressDialog ";
    private static final String Custom = "CustomProgressDialog ";
    private static CustomProgressDialog2 customProgressDialog2;
    /**
     * Outlives rebuilds, but it is only called through the OnCancelListener set on the instance
     * current at the time of setCancelListener.
     */
    private static CancelListenerInterface mCancelListenerInterface;
    private Context mContext;

    public static CustomProgressDialog2 getCustomProgressDialog() {
        return customProgressDialog2;
    }

    public static void setCustomProgressDialog(CustomProgressDialog2 customProgressDialog) {
        // Replaces the held instance directly; start then reuses it as is.
        CustomProgressDialog2.customProgressDialog2 = customProgressDialog;
    }

    public CustomProgressDialog2(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    public CustomProgressDialog2(Context context) {
        super(context);
        mContext = context;
    }

    public static void setDismissListener(final DismissListener dismissListener) {
        // Fires on every dismissal, whether by cancel or by stopProgressDialog, so cancelLogin
        // also runs on a normal stop.
        customProgressDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissListener.cancelLogin();
            }
        });
    }


    public static void setDialogMiss() {
        // Disables cancelling by the back key and by touching outside.
        customProgressDialog2.setCancelable(false);
    }

    public static void setDialogMiss(boolean isCancelable) {
        customProgressDialog2.setCancelable(isCancelable);
    }

    public static void setDialogTouchMis() {
        // Affects only outside touches; the back key still cancels while the dialog is cancelable.
        customProgressDialog2.setCanceledOnTouchOutside(false);
    }

    /**
     * 得到自定义对话框
     */
    public static CustomProgressDialog2 createDialog(Context context) {

        // New instance centered on screen; callbacks from a previous instance do not carry over.
        customProgressDialog2 = new CustomProgressDialog2(context, R.style.ProgressDialogAppTheme);
        customProgressDialog2.setContentView(R.layout.custom_progress_dialog);
        customProgressDialog2.getWindow().getAttributes().gravity = Gravity.CENTER;


        return customProgressDialog2;
    }

    /**
     * [Summary] setMessage 提示内容
     *
     * @param strMessage
     * @return
     */
    public CustomProgressDialog2 setMessage(String strMessage) {
        // Acts on the static instance, which is this one when reached from startProgressDialog.
        TextView tvMsg = (TextView) customProgressDialog2
                .findViewById(R.id.loading_msg);
        if (tvMsg != null)
            tvMsg.setText(strMessage);
        return customProgressDialog2;
    }

    public static void setDialogMessage(String message) {
        // Does nothing without a dialog, while the other static setters need one to exist.
        if (customProgressDialog2 != null) {
            TextView tvMsg = (TextView) customProgressDialog2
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
        // Triggered by a cancel only, not by dismiss() or stopProgressDialog.
        customProgressDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                cancelUpload();
            }
        });
    }

    public static Dialog startProgressDialog(Context context, String msg) {
        // A dialog built for an earlier context is reused even when a different context is passed;
        // stopProgressDialog must come first to bind a new one.
        if (customProgressDialog2 == null) {
            customProgressDialog2 = createDialog(context);
        }
        // An exception from show() is logged and not rethrown, and the held dialog is returned.
        try {
            customProgressDialog2.setMessage(msg);
            customProgressDialog2.show();

        } catch (Exception e) {
            LogHelper.i(TAG, " Exception:" + e);
        }

        return customProgressDialog2;

    }

    public static void stopProgressDialog() {
        LogHelper.e(Custom, "stopProgressDialog--");
        if (customProgressDialog2 != null) {
            // Dismiss failures are swallowed and the field is cleared regardless, so the next
            // start creates a new dialog.
            try {
                customProgressDialog2.dismiss();
            } catch (Exception e) {

            }
            customProgressDialog2 = null;
        }
    }

}
