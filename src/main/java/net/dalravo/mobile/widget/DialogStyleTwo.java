package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;

import net.bhyf.babytrain.R;

/**
 * 无标题，内容 + 两个按钮的确认框
 */
public class DialogStyleTwo extends Dialog {

    public DialogStyleTwo(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Setters only store values; create() builds the views. A button appears only when its text
     * was set, and the dialog is dismissed after the button's listener has run.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public DialogStyleTwo create() {
            DialogStyleTwo dialog = new DialogStyleTwo(context, R.style.DialogAppThemeTwo);
            DialogStyleThree.setDialogContent(dialog, null, message, positiveButtonText,
                    positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
            return dialog;
        }
    }
}
