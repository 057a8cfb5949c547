package net.dalravo.mobile.ui.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Keeps one lazily created shared instance bound to the application context. rebind does nothing,
 * and the other hooks only test whether the stored context is an Activity.
 */
public final class ChildGardenListData_
    extends ChildGardenListData
{

    private Context context_;
    private static ChildGardenListData_ instance_;

    private ChildGardenListData_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Only the first call uses its argument, and that argument must be non-null because
     * getApplicationContext is called on it. Every later call returns the same instance and
     * ignores the context passed.
     */
    public static ChildGardenListData_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new ChildGardenListData_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) { 
        }
    }

    public void rebind(Context context) {
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

}
