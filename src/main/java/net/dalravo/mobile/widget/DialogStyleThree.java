/*
 * Builds the app's white message dialogs entirely in code. Builders only collect text and
 * listeners through chained setters. Their create() makes the dialog with the DialogAppThemeTwo
 * style and passes everything to setDialogContent, which creates the views, wires the buttons and
 * sizes the window. MessageBuilder holds the message and button state that this Builder shares
 * with DialogStyleTwo's; title handling lives only in this Builder. setDialogContent is static and
 * package-level, so other dialogs in the package call it directly with fixed texts.
 */
package net.dalravo.mobile.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;

/**
 * 标题 + 内容 + 两个按钮的提示框
 */
public class DialogStyleThree extends Dialog {

    /**
     * theme is a style resource id handed to Dialog; create() always passes DialogAppThemeTwo.
     */
    public DialogStyleThree(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Every setter only stores a value; the views are built in create(). A button is shown only
     * when its text was set. After a button's listener runs the dialog is dismissed, whether or
     * not the listener already did so.
     */
    public static class Builder extends MessageBuilder<Builder> {
        /**
         * Stays null unless a setTitle form was called, and a null title leaves the title row out.
         */
        private String title;

        public Builder(Context context) {
            super(context);
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The string resource is resolved at once with the builder's context, so an id with no
         * string fails here rather than in create().
         */
        public Builder setTitle(int title) {
            this.title = context.getString(title);
            return this;
        }

        /**
         * Adds a resource-id form beside the inherited String setMessage; the text is resolved
         * immediately.
         */
        public Builder setMessage(int message) {
            this.message = context.getString(message);
            return this;
        }

        /**
         * Each call builds a new dialog from the current fields, so one builder can create several
         * dialogs; the dialog is returned unshown.
         */
        public DialogStyleThree create() {
            DialogStyleThree dialog = new DialogStyleThree(context, R.style.DialogAppThemeTwo);
            setDialogContent(dialog, title, message, positiveButtonText, positiveButtonClickListener,
                    negativeButtonText, negativeButtonClickListener);
            return dialog;
        }
    }

    /**
     * The message and button setters the builders of DialogStyleTwo and DialogStyleThree share;
     * each returns the builder it was called on.
     */
    public abstract static class MessageBuilder<B extends MessageBuilder<B>> {
        /**
         * The fields are package-private so the subclasses' create() methods can read them
         * directly.
         */
        final Context context;
        String message;
        String positiveButtonText;
        String negativeButtonText;
        OnClickListener positiveButtonClickListener;
        OnClickListener negativeButtonClickListener;

        MessageBuilder(Context context) {
            this.context = context;
        }

        /**
         * The unchecked cast holds as long as each subclass passes itself as B, as both builders
         * here do. That keeps chained calls on the subclass type, so
         * setMessage("...").setTitle("...") compiles.
         */
        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        public B setMessage(String message) {
            this.message = message;
            return self();
        }

        public B setPositiveButton(String positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return self();
        }

        /**
         * Any later setPositiveButton call, of either form, replaces both the text and the
         * listener.
         */
        public B setPositiveButton(int positiveButtonText, OnClickListener listener) {
            this.positiveButtonText = context.getString(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return self();
        }

        public B setNegativeButton(String negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return self();
        }

        public B setNegativeButton(int negativeButtonText, OnClickListener listener) {
            this.negativeButtonText = context.getString(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return self();
        }
    }

    /**
     * Builds the white card of the app's message dialogs in code and sets it as the content of
     * dialog: an optional title, an optional message and a row with the negative (left) and
     * positive (right) buttons. A null text leaves its part out. The window is 85% of the screen
     * width.
     */
    static void setDialogContent(final Dialog dialog, String title, String message,
                                 String positiveText, final DialogInterface.OnClickListener positiveListener,
                                 String negativeText, final DialogInterface.OnClickListener negativeListener) {
        // All views are made with the dialog's own context, so they use its theme.
        Context context = dialog.getContext();

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Rounded corners of 8dp on a white fill.
        background.setCornerRadius(dp(context, 8));
        layout.setBackgroundDrawable(background);

        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextColor(Color.BLACK);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            // The bottom padding depends on the message: 18dp when the title stands alone, 6dp so
            // it sits close above a message.
            titleView.setPadding(dp(context, 16), dp(context, 18), dp(context, 16),
                    message == null ? dp(context, 18) : dp(context, 6));
            layout.addView(titleView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (message != null) {
            TextView messageView = new TextView(context);
            messageView.setText(message);
            messageView.setTextColor(Color.DKGRAY);
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            messageView.setGravity(Gravity.CENTER);
            // Mirrors the title: 24dp top padding when there is no title, 6dp when it sits under
            // one.
            messageView.setPadding(dp(context, 16), title == null ? dp(context, 24) : dp(context, 6),
                    dp(context, 16), dp(context, 20));
            layout.addView(messageView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        // The separator and button row are added only if some button has text; a listener passed
        // without text is never shown or called.
        if (positiveText != null || negativeText != null) {
            View line = new View(context);
            line.setBackgroundColor(Color.LTGRAY);
            // The line is 1 pixel high, not 1dp.
            layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            // Negative goes first so it sits on the left. Width 0 with weight 1 splits the row
            // evenly: two buttons get half each, a lone button the full width, all 48dp tall.
            if (negativeText != null) {
                buttons.addView(createButton(context, negativeText, Color.GRAY, new View.OnClickListener() {
                    public void onClick(View v) {
                        // A null listener is allowed; the button then only closes the dialog.
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                        // Dismiss comes after the listener, so the listener runs while the dialog
                        // is still open.
                        dialog.dismiss();
                    }
                }), new LinearLayout.LayoutParams(0, dp(context, 48), 1));
            }
            // The 1-pixel divider is only needed when both buttons are present.
            if (positiveText != null && negativeText != null) {
                View divider = new View(context);
                divider.setBackgroundColor(Color.LTGRAY);
                buttons.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            if (positiveText != null) {
                buttons.addView(createButton(context, positiveText, Color.rgb(0x2b, 0x9a, 0xf3), new View.OnClickListener() {
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                        dialog.dismiss();
                    }
                }), new LinearLayout.LayoutParams(0, dp(context, 48), 1));
            }
            layout.addView(buttons, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        dialog.setContentView(layout);
        // Only the width is changed, on the window's own attributes; for example, a 1080px wide
        // screen gives a 918px wide dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * A plain TextView serves as the button, with its text centred in the slot it is given.
     */
    private static TextView createButton(Context context, String text, int color, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setGravity(Gravity.CENTER);
        button.setClickable(true);
        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Converts dp to pixels for this display and truncates; for example, 6dp at density 2.625 is
     * 15.75 and becomes 15.
     */
    private static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
