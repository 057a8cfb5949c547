/*
 * Supplies the one shared User instance: getInstance_ creates it on the first call with the
 * application context and returns that same object on later calls.
 */
package net.dalravo.mobile.ui.bean;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class User_
    extends User
{
    private static User_ instance_;
    private Context context_;

    private User_(Context context) {
        context_ = context;
        init_();
    }

    public void afterSetContentView_() {
        if (context_ instanceof Activity) {

        }
    }

    public void rebind(Context context) {
    }

    private void init_() {
        if (context_ instanceof Activity) {
            Activity activity = ((Activity) context_);

        }
    }

    public static User_ getInstance_(Context context) {
        if (instance_ == null) {
            instance_ = new User_(context.getApplicationContext());
        }
        return instance_;
    }

    /**
     * Casts the held context to Activity, so it requires that context to be an Activity.
     */
    public View findViewById(int id) {
        Activity activity_ = ((Activity) context_);
        return activity_.findViewById(id);
    }
}
