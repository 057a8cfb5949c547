/*
 * Subclass of SendMessageFragment that binds its view fields and helper objects across the
 * fragment lifecycle. onCreate assigns the application and MyServiceProvider_ before the parent
 * runs, and onCreateView stores whatever view the parent returns. onViewCreated then binds the
 * message form views by id, notifies the service provider and finally calls afterViews().
 * builder() returns instances that carry an empty arguments Bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class SendMessageFragment_
    extends SendMessageFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        fromUser = (TextView) findViewById(R.id.from_user);
        selectUser = (Button) findViewById(R.id.select_user);
        fromUserSingle = (TextView) findViewById(R.id.from_user_single);
        fromUserLayout = (LinearLayout) findViewById(R.id.from_user_line);
        content = (EditText) findViewById(R.id.content);
        sendBtn = (Button) findViewById(R.id.send_btn);
        line = findViewById(R.id.send_message_line);
        fromUserReLayout = (RelativeLayout) findViewById(R.id.from_user_relayout);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        // Called last so that afterViews() sees every view field already bound and the service
        // provider already notified.
        afterViews();
    }

    private void init_(Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No fallback inflation here: if the parent returns null, contentView_ stays null and
        // every field bound later is null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static SendMessageFragment_ .FragmentBuilder_ builder() {
        return new SendMessageFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Each call makes a new fragment and attaches args_, which nothing here fills.
         */
        public SendMessageFragment build() {
            SendMessageFragment_ fragment_ = new SendMessageFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
