/*
 * Supplies a single lazily built UserAgentProvider tied to the application context, and while
 * constructing it fills the inherited telephonyManager and context fields. Later getInstance_
 * calls return that object and ignore their argument.
 */
package net.dalravo.mobile.api;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;

/**
 * dependency injection of UserAgentProvider
 */
public final class UserAgentProvider_
        extends UserAgentProvider {

    private Context context_;

    private static UserAgentProvider_ instance_;

    private UserAgentProvider_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (!(context_ instanceof Activity)) {
            return;
        }
    }

    public static UserAgentProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new UserAgentProvider_(context.getApplicationContext());
        }
        return instance_;
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);
        }
        // Looks the telephony service up by its string name "phone"; the cast relies on the system
        // returning a TelephonyManager for that name.
        this.telephonyManager = ((TelephonyManager) context_.getSystemService("phone"));
        // Only the application context reaches this field, since getInstance_ passes nothing else
        // to the constructor.
        this.context = context_;
    }

    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }

    public void rebind(Context context) {
    }

}
