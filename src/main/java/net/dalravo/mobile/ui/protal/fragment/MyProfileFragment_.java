/*
 * Subclass of MyProfileFragment that sets its application and service provider before the parent's
 * onCreate runs, and uses the my_profile layout when the parent's onCreateView returns null. After
 * the view is created it looks up each widget by id inside that view and then calls init(). The
 * static builder returns an instance with an empty argument bundle.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class MyProfileFragment_
    extends MyProfileFragment
{

    /**
     * Root view stored by onCreateView; findViewById searches only inside it.
     */
    private View contentView_;

    /**
     * Runs before super.onCreate so the parent's onCreate already sees the application and service
     * provider.
     */
    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs from onViewCreated; mProgressBar and progressBar both get the pb_loading view, and
     * mRoot and root both get the root view.
     */
    private void afterSetContentView_() {
        mNoContentRefreshLayout = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.mycontact_nocontent_linela));
        myContactText = ((TextView) findViewById(net.bhyf.babytrain.R.id.mycontact_text));
        myContactLy = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.mycontact));
        myContextLayout = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.mycontactTx_layout));
        myContactTx = ((TextView) findViewById(net.bhyf.babytrain.R.id.mycontactTx));
        mRoot = ((ScrollView) findViewById(net.bhyf.babytrain.R.id.root));
        contactLy = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.contact_ly));
        avatar = ((ImageView) findViewById(net.bhyf.babytrain.R.id.avatar));
        mProgressBar = ((ProgressBar) findViewById(net.bhyf.babytrain.R.id.pb_loading));
        mNoContentRefrshImgeview = ((ImageView) findViewById(net.bhyf.babytrain.R.id.mycontact_refresh_imageview));
        progressBar = ((ProgressBar) findViewById(net.bhyf.babytrain.R.id.pb_loading));
        root = findViewById(net.bhyf.babytrain.R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        // Called last, after every widget field and the service provider are set up.
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // Fallback layout when the parent provides no view.
            contentView_ = inflater.inflate(net.bhyf.babytrain.R.layout.my_profile, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null until onCreateView has stored the root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        } else {
            return contentView_.findViewById(id);
        }
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * build() returns this subclass typed as MyProfileFragment with the bundle set as arguments;
     * nothing is added to the bundle here, so it stays empty.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public MyProfileFragment build() {
            MyProfileFragment_ fragment_ = new MyProfileFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
