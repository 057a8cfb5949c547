/*
 * Gives out one process-wide Jacksons instance, created on the first getInstance_ call and bound
 * to the application context of whatever context is passed. Later calls return that same instance
 * and ignore their argument.
 */
package net.dalravo.mobile.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * dependency injection of Jacksons
 */
public final class Jacksons_
        extends Jacksons {

    private Context context_;

    private static Jacksons_ instance_;

    private Jacksons_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    public static Jacksons_ getInstance_(Context context) {
        if (instance_ == null) {
            // getApplicationContext yields the Application, not an Activity, so the Activity
            // checks in this class find no Activity.
            instance_ = new Jacksons_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    public void rebind(Context context) {
    }

}
