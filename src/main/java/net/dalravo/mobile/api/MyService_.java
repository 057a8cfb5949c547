/*
 * Supplies a single lazily built MyService bound to the application context, and during
 * construction fills its inherited jacksons field with the shared Jacksons instance.
 */
package net.dalravo.mobile.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * dependency injection of MyService
 */
public final class MyService_
        extends MyService {

    private Context context_;

    private static MyService_ instance_;

    private MyService_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        // The stored context comes from getApplicationContext, so this forwarding to the
        // converter's hook is skipped.
        if (context_ instanceof Activity) {
            ((Jacksons_) jacksons).afterSetContentView_();
        }
    }

    public static MyService_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new MyService_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Asking Jacksons_ for its instance means MyService_ and every other caller share one
        // converter.
        this.jacksons = Jacksons_.getInstance_(context_);
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    public void rebind(Context context) {
    }

}
