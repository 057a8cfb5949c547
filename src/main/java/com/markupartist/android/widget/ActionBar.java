package com.markupartist.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;

/**
 * Title bar used by most screens. It is ActionBarLucency (same layout, ids, Action and
 * IntentAction model) plus the right-hand share and contact buttons, the centred title, the
 * garden switcher on the left title and showing or hiding the right action.
 */
public class ActionBar extends ActionBarLucency {

    private TextView mCenterTitle;
    private TextView mLeftTitle;
    private TextView mRightAction;
    private LinearLayout mRightLayout;
    private LinearLayout mRightSettingLayout;
    private ImageView mRightSetting;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // findViewById only finds views already in the bar, so these lookups must stay after
        // super().
        mCenterTitle = (TextView) findViewById(R.id.actionbar_title);
        mLeftTitle = (TextView) findViewById(R.id.actionbar_left_title);
        mRightAction = (TextView) findViewById(R.id.actionbar_right);
        mRightLayout = (LinearLayout) findViewById(R.id.actionbar_right_layout);
        mRightSettingLayout = (LinearLayout) findViewById(R.id.actionbar_right_setting_layout);
        mRightSetting = (ImageView) findViewById(R.id.actionbar_right_setting);
    }

    /**
     * Writes and shows the centred title (setTitle(CharSequence) writes the left one).
     */
    public void setCenterTitle(String title) {
        mCenterTitle.setText(title);
        mCenterTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the left title the garden switcher: tapping it runs the action with the title view,
     * which callers use as the anchor of their garden list.
     */
    public void getChildGarden(final Action action) {
        mLeftTitle.setVisibility(View.VISIBLE);
        // The action travels as the view's tag, and the bar itself is the click listener for every
        // button it shows.
        mLeftTitle.setTag(action);
        mLeftTitle.setOnClickListener(this);
    }

    /**
     * Right-hand button showing the given drawable, with the action's text if it has any.
     */
    public void setHomeRightAction(final Action action, int drawable) {
        mRightAction.setVisibility(View.VISIBLE);
        mRightAction.setTag(action);
        mRightAction.setOnClickListener(this);
        // The text is written on every call, so an action without text clears any text left by an
        // earlier call on the same button.
        mRightAction.setText(action.getTextValue());
        mRightAction.setBackgroundResource(drawable);
    }

    /** Right-hand text button reading "分享". */
    public void setHomeRightShareTextAction(final Action action) {
        mRightAction.setVisibility(View.VISIBLE);
        mRightAction.setTag(action);
        mRightAction.setOnClickListener(this);
        mRightAction.setText("分享");
        // Only the text colour changes here. The background stays as it was, for example a
        // drawable set earlier by setHomeRightAction.
        mRightAction.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
    }

    /** Right-hand share icon button. */
    public void setHomeRightSharingAction(final Action action) {
        setHomeRightAction(action, R.drawable.icon_share);
    }

    /**
     * Contact button in the right-hand image slot, beside the right action; shows the contact
     * avatar icon.
     */
    public void addContactInfoAction(final Action action) {
        mRightSetting.setImageResource(R.drawable.message_avatar);
        // Listener and tag go on the whole setting layout rather than the ImageView, so a tap
        // anywhere in the slot runs the action.
        mRightSettingLayout.setOnClickListener(this);
        mRightSettingLayout.setTag(action);
        mRightSettingLayout.setVisibility(View.VISIBLE);
        mRightLayout.setVisibility(View.VISIBLE);
    }

    /** Shows the right action again after {@link #setActionGone()}. */
    public void setActionVisible() {
        mRightAction.setVisibility(View.VISIBLE);
    }

    /** Hides the right action set with addAction and the like. */
    public void setActionGone() {
        // GONE rather than INVISIBLE, so the button gives up its space in the bar.
        mRightAction.setVisibility(View.GONE);
    }

    /**
     * ActionBarLucency's IntentAction under this class's name, so that it can also be imported as
     * ActionBar.IntentAction.
     */
    public static class IntentAction extends ActionBarLucency.IntentAction {

        public IntentAction(final Context context) {
            super(context);
        }

        public IntentAction(final Context context, final String text) {
            super(context, text);
        }

        public IntentAction(final Context context, final Integer drawable, final String text) {
            super(context, drawable, text);
        }
    }
}
