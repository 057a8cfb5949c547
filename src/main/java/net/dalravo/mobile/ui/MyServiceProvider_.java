/*
 * Supplies one process-wide provider whose inherited service and userAgentProvider fields are
 * filled from the MyService_ and UserAgentProvider_ singletons when the object is built. Callers
 * reach it only through getInstance_, which creates it on first use and returns the same object
 * afterwards.
 */
package net.dalravo.mobile.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import net.dalravo.mobile.api.MyService_;
import net.dalravo.mobile.api.UserAgentProvider_;

public final class MyServiceProvider_
    extends MyServiceProvider
{

    private Context context_;
    /**
     * Set once by getInstance_ and never replaced after that.
     */
    private static MyServiceProvider_ instance_;

    private MyServiceProvider_(Context context) {
        context_ = context;
        // init_ runs in the constructor, so both inherited fields are set before getInstance_
        // hands the object out.
        init_();
    }

    public void afterSetContentView_() {
        // Forwards to both collaborators only when the stored context is an Activity; otherwise
        // the call does nothing.
        if (context_ instanceof Activity) {
            ((MyService_) service).afterSetContentView_();
            ((UserAgentProvider_) userAgentProvider).afterSetContentView_();
        }
    }

    /**
     *
     * @param resId
     *            the view ID to search for
     * @return The view that has the given id in the hierarchy or null
     */
    public View findViewById(int resId) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(resId);
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity context_ = ((Activity) this.context_);
        }
        // Each collaborator comes from its own getInstance_, and both are given the same stored
        // context.
        service = MyService_.getInstance_(context_);
        userAgentProvider = UserAgentProvider_.getInstance_(context_);
    }

    public static MyServiceProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // Stores the application context, not the caller's, and later calls with another
            // context get this first instance back.
            instance_ = new MyServiceProvider_(context.getApplicationContext());
        }
        return instance_;
    }

    public void rebind(Context context) {
    }

}
