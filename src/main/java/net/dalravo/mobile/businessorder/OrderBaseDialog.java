/*
 * Builds an order prompt dialog from one fixed layout. The Builder gathers a title, a body text,
 * two click listeners and two flags through its setters. create() then inflates dialog_orderbase
 * into a DialogStyleThree using the DialogAppThemeTwo style and wires all of them in one pass. All
 * setters must run before create(), because create() reads the fields only at that moment and
 * later changes do not reach a dialog already built. The outer OrderBaseDialog class only passes
 * its constructors through to Dialog.
 */
package net.dalravo.mobile.businessorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.widget.DialogStyleThree;

/**
 * 底层Dialog
 */
public class OrderBaseDialog extends Dialog {

    public OrderBaseDialog(Context context, int theme) {
        super(context, theme);
    }

    public OrderBaseDialog(Context context) {
        super(context);
    }

    /**
     * Holds the settings for one dialog; every setter except setPositiveVisiable returns the
     * Builder, so calls can be chained.
     */
    public static class Builder {
        private Context context;
        private String title;
        private String positiveButtonText;
        private String negativeButtonText;
        private View contentView;
        OnClickListener positiveButtonClickListener;
        OnClickListener negativeButtonClickListener;
        /**
         * Only shown as the dialog's body text in order_text by create(); nothing here dials or
         * parses it.
         */
        private String callNumber;
        private boolean isDialogTouchNotMis = false; // 点击外部不关闭
        /**
         * When true, create() keeps the order1_know_linela row and attaches the positive listener;
         * when false, that row is set to GONE. Only setPositiveVisiable sets it to true.
         */
        private boolean isgone = false;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Set the Dialog callnumber from String
         *
         * @param callnumber
         * @return
         */
        public Builder setCallNumber(String callnumber) {
            this.callNumber = callnumber;
            return this;
        }

        /**
         * Set the Dialog title from String
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setDialogTouchNotMis() {
            isDialogTouchNotMis = true;
            return this;
        }

        public Builder setPositiveButton(final OnClickListener listener) {
            this.positiveButtonClickListener = listener;
            return this;
        }

        /**
         * Returns void, so it cannot be chained and must be called as a separate statement, as
         * OrderDialog does.
         */
        public void setPositiveVisiable() {
            this.isgone = true;
        }

        public Builder setNegativeButton(final OnClickListener listener) {
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Each call inflates a fresh layout and returns a new dialog without showing it; the
         * caller must call show().
         */
        public DialogStyleThree create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final DialogStyleThree dialog = new DialogStyleThree(context,
                    R.style.DialogAppThemeTwo);
            View layout = inflater.inflate(
                    R.layout.dialog_orderbase, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            ((TextView) layout.findViewById(R.id.order_title_text))
                    .setText(title);

            ((TextView) layout.findViewById(R.id.order_text)).setText(callNumber);
            // set the confirm button
            layout.findViewById(R.id.order_know_linela)
                    .setVisibility(View.VISIBLE);
            // Without a negative listener, order_know_button gets no click handler, so tapping it
            // does nothing and does not close the dialog.
            if (negativeButtonClickListener != null) {
                ((Button) layout.findViewById(R.id.order_know_button))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                // The listener runs before dismiss(), so a listener cannot keep
                                // the dialog open, and any screen it starts opens while the dialog
                                // is still closing.
                                negativeButtonClickListener.onClick(dialog,
                                        DialogInterface.BUTTON_NEGATIVE);
                                dialog.dismiss();
                            }
                        });
            }

            if (isgone) {
                layout.findViewById(R.id.order1_know_linela);
                // The positive handler goes on the order_know_text view; if isgone is true but no
                // listener was set, that text is visible but a tap does nothing.
                if (positiveButtonClickListener != null) {
                    ((TextView) layout.findViewById(R.id.order_know_text)).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                }
            } else
                layout.findViewById(R.id.order1_know_linela).setVisibility(View.GONE);


            dialog.setContentView(layout);

            // This only turns outside-touch cancelling off; if the flag is not set, the dialog
            // keeps the theme's or Dialog's default.
            if (isDialogTouchNotMis) {
                dialog.setCanceledOnTouchOutside(false);
            }
            return dialog;
        }

    }

}
