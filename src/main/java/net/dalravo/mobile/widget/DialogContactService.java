package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;

import net.bhyf.babytrain.R;

/**
 * 联系客服样式的提示框：标题、号码(或说明文字)、带文字的按钮
 */
public class DialogContactService extends Dialog {

    public DialogContactService(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Unlike OrderBaseDialog.Builder, the buttons here carry their own text, and a button is shown
     * only when it was set (a single positive button is a plain "OK" dialog). The dialog is
     * dismissed after a button's listener has run.
     */
    public static class Builder {
        private Context context;
        private String title;
        /**
         * Text shown under the title: a phone number or any message.
         */
        private String callNumber;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;
        /**
         * Read only in create(). Left false, create() changes nothing and the theme decides.
         */
        private boolean isDialogTouchNotMis = false; // 点击外部不关闭

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Null leaves the line under the title out.
         */
        public Builder setCallNumber(String callNumber) {
            this.callNumber = callNumber;
            return this;
        }

        /**
         * Only outside touches are blocked; the Back key still closes the dialog.
         */
        public Builder setDialogTouchNotMis() {
            isDialogTouchNotMis = true;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call builds a new dialog from the stored values, so one builder can create several
         * dialogs. Only the values set before the call are used.
         */
        public DialogContactService create() {
            DialogContactService dialog = new DialogContactService(context, R.style.DialogAppThemeTwo);
            DialogStyleThree.setDialogContent(dialog, title, callNumber, positiveButtonText,
                    positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
            if (isDialogTouchNotMis) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }
    }
}
