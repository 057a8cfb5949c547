/*
 * Custom title bar that inflates the actionbar_lucency layout into itself, looks up its child
 * views once in the constructor and exposes setters that show, hide or fill them. Each clickable
 * part is bound by storing an Action as the view's tag and registering this bar as its click
 * listener, so every click goes through onClick, which reads the tag back and calls performAction.
 * Item views added to the mActionsView row are built by inflateAction and refreshed from their
 * actions by notifyActionUI. The nested types supply the Action contract, a list type for
 * addActions, a base class holding a drawable id and text, an intent-starting action and a no-op
 * text action.
 */
package com.markupartist.android.widget;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.LinkedList;

import net.bhyf.babytrain.R;

public class ActionBarLucency extends RelativeLayout implements View.OnClickListener {
    /** Actions */
    private LinearLayout mActionsView;

    /** Layouts */
    private RelativeLayout mBarView;
    /**
     * Kept after construction because inflateAction reuses it to build each item view for
     * mActionsView.
     */
    private LayoutInflater mInflater;
    /**
     * Centered title; setTitle(int), getTitle and setOnTitleClickListener use it, and
     * setHomeLeftAction hides it in favour of the left title.
     */
    private TextView mHomeTitleView;

    /** Progress indicator layout. */
    private ProgressBar mProgress;

    /** Home button */
    private View mBackIndicator;
    /**
     * Container that most home setters make visible and that setHomeLogo hides again.
     */
    private LinearLayout mHomeLayout;
    private LinearLayout mHomeLeftLogoLayout;
    /**
     * Click target for the back action bound by setHomeLeftBackAction.
     */
    private LinearLayout mHomeLeftBackBackLayout;
    private TextView mHomeLeftLogoTitle;
    /**
     * Single right-hand text button; addAction, addEnableAction and addHomeRightAction each rebind
     * it, so only the last call's action stays attached.
     */
    private TextView mHomeRightAction;
    private ImageButton mHomeBtn;
    private TextView mHomeTxt;

    //home logo图片
    private ImageView mLogoView;

    private LinearLayout mHomeLeftBackLayout;

    private ImageView mHomeLeftLogo;
    /**
     * Also referenced by mBackIndicator, so setHomeLeftBackAction and setDisplayHomeAsUpEnabled
     * both control this one arrow.
     */
    private ImageView mHomeLeftLogoArrow;

    /** home right layout*/
    private LinearLayout mHomeRightLayout;
    private LinearLayout mHomeRightNotifyLayou;
    private ImageView mHomeRightNotify;
    private LinearLayout mHomeRightSettingLayou;
    private ImageView mHomeRightSetting;

    /**
     * Every id looked up below must exist in the inflated layout, because the setters use these
     * fields without null checks.
     */
    public ActionBarLucency(Context context, AttributeSet attrs) {
        super(context, attrs);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout_* attributes on the layout's root element are not applied;
        // addView then gives it default layout parameters.
        mBarView = (RelativeLayout) mInflater.inflate(R.layout.actionbar_lucency, null);
        addView(mBarView);
        mLogoView = (ImageView) mBarView.findViewById(R.id.actionbar_home_logo);

        mHomeLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_home_bg);
        mHomeLeftLogoLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_left_line);
        mHomeLeftBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_left_back_line);
        mHomeLeftBackBackLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_left_back_linela);
        mHomeLeftLogo = (ImageView) mBarView.findViewById(R.id.actionbar_left_logo_picture);
        mHomeLeftLogoArrow = (ImageView) mBarView.findViewById(R.id.actionbar_left_logo_arrow);
        mBackIndicator = mHomeLeftLogoArrow;
        mHomeLeftLogoTitle = (TextView) mBarView.findViewById(R.id.actionbar_left_title);
        mHomeRightAction = (TextView) mBarView.findViewById(R.id.actionbar_right);
        mHomeBtn = (ImageButton) mBarView.findViewById(R.id.actionbar_home_btn);
        mHomeTxt = (TextView) mBarView.findViewById(R.id.actionbar_home_txt);
        mHomeTitleView = (TextView) mBarView.findViewById(R.id.actionbar_title);
        mHomeRightLayout = (LinearLayout) mBarView.findViewById(R.id.actionbar_right_layout);
        mHomeRightNotifyLayou = (LinearLayout) mBarView.findViewById(R.id.actionbar_right_notify_layout);
        mHomeRightNotify = (ImageView) mBarView.findViewById(R.id.actionbar_right_notify);
        mHomeRightSettingLayou = (LinearLayout) mBarView.findViewById(R.id.actionbar_right_setting_layout);
        mHomeRightSetting = (ImageView) mBarView.findViewById(R.id.actionbar_right_setting);
        mProgress = (ProgressBar) mBarView.findViewById(R.id.actionbar_progress);
        mActionsView = (LinearLayout) mBarView.findViewById(R.id.actionbar_actions);
        // Must be recycled once the title is read, which the code does right after.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // first attribute of the ActionBar styleable: the title
        CharSequence title = a.getString(0);
        // Only a non-null title is applied, and it goes through setTitle(CharSequence), which
        // writes the left title rather than the centered one.
        if (title != null)
            setTitle(title);
        a.recycle();

    }

    /** ** Home属性部分 ****  */
    /**
     * 首页左侧的内容（主要用来显示当前页面的标记，通常用于显示logo或者一个Amazing）
     * @param homeLeft
     */
    public void setHomeLeftAction(final Action homeLeft ,String userImageUrl) {
        // Switches from the centered title to the left title, so the two are not shown together
        // after this call.
        mHomeTitleView.setVisibility(View.GONE);
        mHomeLeftLogoTitle.setVisibility(View.VISIBLE);
        // Null or empty text falls back to the app_title string resource.
        if(!TextUtils.isEmpty(homeLeft.getTextValue())){
            mHomeLeftLogoTitle.setText(homeLeft.getTextValue());
        }else{
            mHomeLeftLogoTitle.setText(R.string.app_title);
        }

        // With a null or empty URL the image view keeps whatever drawable it already had.
        if(!TextUtils.isEmpty(userImageUrl)){
            // The avatar drawable is shown while loading, for an empty URI and on failure; the
            // result is drawn with rounded corners of radius 15 and cached in memory and on disc.
            DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.avatar).showImageForEmptyUri(R.drawable.avatar)
                    .showImageOnFail(R.drawable.avatar).displayer(new RoundedBitmapDisplayer(15)) // 设置成圆角图片
                    .cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(userImageUrl, mHomeLeftLogo, options);
        }
        // Stores the action as the tag; this method registers no click listener on this layout.
        mHomeLeftLogoLayout.setTag(homeLeft);
        mHomeLeftLogoLayout.setVisibility(View.VISIBLE);
        mHomeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the arrow and binds the action to the back layout, so a click there reaches onClick
     * and runs the action.
     */
    public void  setHomeLeftBackAction(final Action homeLeftBack){
        mHomeLayout.setVisibility(View.VISIBLE);
        mHomeLeftLogoLayout.setVisibility(View.VISIBLE);
        mHomeLeftBackBackLayout.setTag(homeLeftBack);
        mHomeLeftBackBackLayout.setOnClickListener(this);
        mHomeLeftLogoArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Same loading path as setHomeLeftAction but with the logo drawable as placeholder and
     * fallback; an empty URL does nothing.
     */
    public void  showLogoByUrl(String userImageUrl){
        if(!TextUtils.isEmpty(userImageUrl)){
            DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo).showImageForEmptyUri(R.drawable.logo)
                    .showImageOnFail(R.drawable.logo).displayer(new RoundedBitmapDisplayer(15)) // 设置成圆角图片
                    .cacheInMemory(true).cacheOnDisc(true).build();
            ImageLoader.getInstance().displayImage(userImageUrl, mHomeLeftLogo, options);
        }
    }

    /*
     * 标题栏首页位置按钮的属性
     * @param homeAction
     */
    public void setHomeAction(final Action homeAction) {
        // A drawable takes priority: an action with both a drawable and text shows only the image
        // button, and one with neither binds nothing but still makes the home container visible.
        if (homeAction.getDrawable() != null) {
            mHomeBtn.setOnClickListener(this);
            mHomeBtn.setTag(homeAction);
            mHomeBtn.setImageResource(homeAction.getDrawable());
            mHomeBtn.setVisibility(View.VISIBLE);
        } else if (homeAction.getTextValue() != null) {
            mHomeTxt.setText(homeAction.getTextValue());
            mHomeTxt.setVisibility(View.VISIBLE);
            mHomeTxt.setOnClickListener(this);
            mHomeTxt.setTag(homeAction);
        }
        mHomeLayout.setVisibility(View.VISIBLE);

    }

    /**
     * 标题通知按钮
     * */
    public void setHomeRightNotifyAction(final Action homeAction) {
        // Binds only the click target; the notify icon itself is not changed. Notify and setting
        // share one right-hand container whose visibility either call turns on.
        mHomeRightNotifyLayou.setOnClickListener(this);
        mHomeRightNotifyLayou.setTag(homeAction);
        mHomeRightLayout.setVisibility(View.VISIBLE);
    }

    public void setHomeRightSettingAction(final Action homeAction) {
        mHomeRightSettingLayou.setOnClickListener(this);
        mHomeRightSettingLayou.setTag(homeAction);
        mHomeRightLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the home container here also hides any home button, text or left logo shown earlier,
     * until another setter makes it visible again.
     */
    public void setHomeLogo(int resId) {
        mLogoView.setImageResource(resId);
        mLogoView.setVisibility(View.VISIBLE);
        mHomeLayout.setVisibility(View.GONE);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mBackIndicator.setVisibility(showHomeAsUp ? View.VISIBLE : View.GONE);
    }

    public void setActionBarLeftTitle(String titleString) {
        mHomeLeftLogoTitle.setText(titleString);
    }

    public void setTitle(int resid) {
        mHomeTitleView.setText(resid);
    }

    /**
     * Writes the left title view, while setTitle(int) and getTitle use the centered title view.
     */
    public void setTitle(CharSequence title) {
        mHomeLeftLogoTitle.setText(title);
    }

    public String getTitle() {
        return mHomeTitleView.getText().toString();
    }

    public TextView getActionBarTitle() {
        return mHomeTitleView;
    }

    /**
     * Shows or hides the progress bar and, for the last item in mActionsView, hides its visible
     * button and text while progress is VISIBLE and restores them when it is INVISIBLE; GONE
     * matches neither branch, so the item is left as it is.
     */
    public void setProgressBarVisibility(int visibility) {
        mProgress.setVisibility(visibility);

        int count = mActionsView.getChildCount();
        // With no items, count - 1 is -1, and getChildAt returns null for an index out of range,
        // so the null check below skips the item handling.
        View view = mActionsView.getChildAt(count - 1);

        if(view!=null){
            View ibtn = view.findViewById(R.id.actionbar_item_ibtn);
            View txt = view.findViewById(R.id.actionbar_item_text);
            if(View.VISIBLE == visibility){
                // Only views currently VISIBLE are changed, so a view that was GONE keeps its
                // state; INVISIBLE rather than GONE keeps the item's space so the progress bar can
                // take its place.
                if(ibtn.getVisibility() == View.VISIBLE){
                    ibtn.setVisibility(View.INVISIBLE);
                }
                if(txt.getVisibility() == View.VISIBLE){
                    txt.setVisibility(View.INVISIBLE);
                }
            }else if(View.INVISIBLE == visibility){
                if(ibtn.getVisibility() == View.INVISIBLE){
                    ibtn.setVisibility(View.VISIBLE);
                }
                if(txt.getVisibility() == View.INVISIBLE){
                    txt.setVisibility(View.VISIBLE);
                }
            }

        }

    }

    public int getProgressBarVisibility() {
        return mProgress.getVisibility();
    }

    public void setOnTitleClickListener(View.OnClickListener ocl) {
        mHomeTitleView.setOnClickListener(ocl);
    }

    /**
     * Any view whose tag is not an Action is ignored; the clicked view is passed on to
     * performAction.
     */
    public void onClick(View view) {
        Object tag = view.getTag();
        if (tag instanceof Action) {
            Action action = (Action) tag;
            action.performAction(view);
        }
    }

    /**
     * Adds a list of {@link Action}s.
     * @param actionList the actions to add
     */
    public void addActions(ActionList actionList) {
        // Because addAction(Action) rebinds the single right-hand button, after this loop that
        // button shows the last action in the list.
        int count = actionList.size();
        for (int i = 0; i < count; i++)
            addAction(actionList.get(i));
    }


    public void setHomeRightAction(final Action action){
    }

    /**
     * Shows the given {@link Action} on the right-hand action button.
     * @param action the action to add
     * @see Action
     * @see IntentAction
     */
    public void addAction(final Action action) {
        // Text is always replaced, so a drawable-only action leaves the button with no text; the
        // background is kept from a previous action when this one has no drawable.
        mHomeRightAction.setVisibility(View.VISIBLE);
        mHomeRightAction.setTag(action);
        mHomeRightAction.setOnClickListener(this);
        mHomeRightAction.setText(action.getTextValue());
        mHomeRightAction.setTextColor(getResources().getColor(R.color.actionbar_new_bg));
        // The background is set only when the action has a drawable.
        if (action.getDrawable() != null)
            mHomeRightAction.setBackgroundResource(action.getDrawable());
    }

    /**
     * Same binding as addAction(Action) but with black text.
     */
    public void addEnableAction(final Action action) {
        mHomeRightAction.setVisibility(View.VISIBLE);
        mHomeRightAction.setTag(action);
        mHomeRightAction.setOnClickListener(this);
        mHomeRightAction.setText(action.getTextValue());
        mHomeRightAction.setTextColor(getResources().getColor(R.color.color_black));
        if (action.getDrawable() != null)
            mHomeRightAction.setBackgroundResource(action.getDrawable());
    }

    public void addActionMenu(final Action action){
        boolean isPagerAction = action instanceof PagerAction;
    }

    /**
     * Inserts an inflated item into mActionsView; index is passed to ViewGroup.addView, where -1
     * appends at the end.
     */
    public void addAction(final Action action, final int index) {
        mActionsView.addView(inflateAction(action), index);
    }

    public void removeAllActions() {
    }

    /**
     * Remove a action from the action bar.
     * @param index position of action to remove
     */
    public void removeActionAt(final int index) {
        // An index at or past the number of items is ignored.
        if (mActionsView.getChildCount() > index)
            mActionsView.removeViewAt(index);
    }

    /**
     * Remove a action from the action bar.
     * @param action The action to remove
     */
    public void removeAction(final Action action) {
        // Compares each item view's tag with the given action using equals.
        int count = mActionsView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mActionsView.getChildAt(i);
            if (view != null) {
                Object tag = view.getTag();
                if ((tag instanceof Action) && tag.equals(action))
                    mActionsView.removeView(view);
            }
        }
    }

    /**
     * Returns the number of actions currently registered with the action bar.
     * @return action count
     */
    public int getActionCount() {
        // Counts only the items in mActionsView, not the right-hand text button.
        return mActionsView.getChildCount();
    }

    private View inflateAction(final Action action) {
        // The parent is passed for layout parameters but not attached, since addAction(Action,
        // int) adds the view itself.
        View view = mInflater.inflate(R.layout.actionbar_item, mActionsView, false);
        ImageButton labelView = (ImageButton) view.findViewById(R.id.actionbar_item_ibtn);

        TextView textView = (TextView) view.findViewById(R.id.actionbar_item_text);

        // Text wins: with text, the text view is shown and the drawable, if any, becomes its
        // background; the image button is used only when there is no text. For example, drawable
        // 0x7f020001 plus text "Save" gives a text item with that background, while the same
        // drawable with null text gives an image button.
        if (action.getTextValue() != null) {
            textView.setText(action.getTextValue());
            textView.setVisibility(View.VISIBLE);

            if (action.getDrawable() != null) {
                textView.setBackgroundResource(action.getDrawable());
            }

            textView.setTag(action);
            textView.setOnClickListener(this);

        } else if (action.getDrawable() != null) {
            labelView.setImageResource(action.getDrawable());
            labelView.setVisibility(View.VISIBLE);
            labelView.setTag(action);
            labelView.setOnClickListener(this);
        }

        return view;
    }


    /** ActionBar Home Right Button */
    public void addHomeRightAction(final Action action) {
        // Same binding as addAction(Action) but leaves the text colour unchanged.
        mHomeRightAction.setVisibility(View.VISIBLE);
        mHomeRightAction.setTag(action);
        mHomeRightAction.setOnClickListener(this);
        mHomeRightAction.setText(action.getTextValue());
        if (action.getDrawable() != null)
            mHomeRightAction.setBackgroundResource(action.getDrawable());
    }

    /**
     * Re-reads each bound action so changes made through setTextValue appear on screen; a non-null
     * tag marks which of the two inner views inflateAction bound.
     */
    public void notifyActionUI() {
        int count = mActionsView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = mActionsView.getChildAt(i);
            ImageButton labelView = (ImageButton) view.findViewById(R.id.actionbar_item_ibtn);
            TextView textView = (TextView) view.findViewById(R.id.actionbar_item_text);
            if (labelView.getTag() != null) {
                Action action = (Action) labelView.getTag();
                labelView.setImageResource(action.getDrawable());
            }
            if(textView.getTag() != null){
                Action action = (Action) textView.getTag();
                textView.setText(action.getTextValue());
            }

        }
    }

    /**
     * A null drawable means no image; setTextValue lets a caller change the text, which
     * notifyActionUI then pushes to the item views.
     */
    public abstract static interface Action {
        public abstract Integer getDrawable();

        public abstract void performAction(View view);

        /**
         * Action text value
         * @return the text shown for this action
         */
        public abstract String getTextValue();

        /**
         * 设置Action文本显示内容
         *
         */
        public void setTextValue(String value);
    }

    /**
     * A type-safe list to hold {@link Action} items.
     */
    public static class ActionList extends LinkedList<Action> {
        /**
         * Required because LinkedList is Serializable.
         */
        private static final long serialVersionUID = -7639253919045641775L;
    }

    /**
     * Holds the drawable resource id and text that the bar reads when binding; subclasses supply
     * only performAction.
     */
    public static abstract class AbstractAction implements Action {
        /** Drawable */
        private Integer mDrawable;

        /** Action Text display */
        private String mText;

        /**
         * Creates a new instance.
         * @param pDrawable the drawable resource.
         * @param pText the action text
         */
        protected AbstractAction(final Integer pDrawable, String pText) {
            mDrawable = pDrawable;
            mText = pText;
        }

        public Integer getDrawable() {
            return mDrawable;
        }


        /**
         * Get action text string
         * @return the action text
         */
        @Override
        public String getTextValue() {
            return mText;
        }

        /**
         * 设置菜单文本显示内容
         */
        @Override
        public void setTextValue(String value){
            mText = value;
        }

    }

    /**
     * A {@link Action} implementation which fires intents.
     */
    public static class IntentAction extends AbstractAction {

        /** Context */
        private Context mContext;

        /** Intent */
        private Intent mIntent;

        /**
         * Constructs a new action with the specified text.
         * @param context the context to be able to open new activities
         * @param text Action text value
         */
        public IntentAction(final Context context, final String text) {
            super(null, text);
            mContext = context;
        }

        /**
         * Constructs a new action with the specified drawable.
         * @param context the context to be able to open new activities
         * @param drawable the drawable for the action view
         */
        public IntentAction(final Context context, final int drawable) {
            super(drawable, null);
            mContext = context;
        }

        /**
         * Constructs a new action with the specified drawable and text.
         * @param context the context to be able to open new activities
         * @param drawable the drawable for the action view
         * @param text Action text value
         */
        public IntentAction(final Context context, final Integer drawable, final Integer text) {
            // The text resource is resolved once here through the context; a null id leaves the
            // action without text.
            super(drawable, (text != null) ? context.getString(text) : null);
            mContext = context;
        }

        /**
         * Constructs a new action with the specified drawable and text.
         * @param context the context to be able to open new activities
         * @param drawable the drawable for the action view
         * @param text Action text value
         */
        public IntentAction(final Context context, final Integer drawable, final String text) {
            super(drawable, text);
            mContext = context;
        }

        /**
         * Constructs a new action without drawable and text.
         * @param context the context to be able to open new activities
         */
        public IntentAction(final Context context) {
            super(null, null);
            mContext = context;
        }

        /**
         * Constructs a new action with the specified intent and drawable.
         * @param context the context to be able to open new activities
         * @param intent intent Start the provided intent
         * @param drawable the drawable for the action view
         */
        public IntentAction(final Context context, final Intent intent, final Integer drawable) {
            // This is the only constructor that sets an intent; actions built with the others do
            // nothing when clicked.
            super(drawable, null);
            mContext = context;
            mIntent = intent;
        }

        /**
         * {@inheritDoc}
         */
        public void performAction(View view) {
            // With no intent nothing is started; a missing target activity is reported with a
            // short toast instead of an exception.
            try {
                if (mIntent != null)
                    mContext.startActivity(mIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(mContext, mContext.getText(R.string.actionbar_activity_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Text-only action whose click does nothing; addActionMenu tests for this type.
     */
    public static class PagerAction extends AbstractAction{
        public PagerAction(final String text) {
            super(null, text);
        }

        public void performAction(View view) {
        }
    }
}
