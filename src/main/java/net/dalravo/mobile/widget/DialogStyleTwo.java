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
    public static class Builder extends DialogStyleThree.MessageBuilder<Builder> {

        public Builder(Context context) {
            super(context);
        }

        public DialogStyleTwo create() {
            DialogStyleTwo dialog = new DialogStyleTwo(context, R.style.DialogAppThemeTwo);
            // The title is null, so there is no title view and the message gets 24dp of top
            // padding.
            DialogStyleThree.setDialogContent(dialog, null, message, positiveButtonText,
                    positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
            return dialog;
        }
    }
}
