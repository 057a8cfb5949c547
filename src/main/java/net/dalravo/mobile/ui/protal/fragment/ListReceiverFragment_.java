/*
 * Subclass of ListReceiverFragment that fills its injected fields and view references. onCreate
 * sets the application and service provider before the parent's onCreate runs; onCreateView keeps
 * the parent's view or inflates expand_item_list; onViewCreated then looks up each widget by id
 * inside that view. The static builder makes an instance with an empty argument bundle.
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
import net.dalravo.mobile.widget.xml.MyExpandableListView;

public final class ListReceiverFragment_
    extends ListReceiverFragment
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
     * Runs from onViewCreated, once contentView_ exists; a field stays null if its id is missing
     * from the layout, and mRoot and root both get the root view.
     */
    private void afterSetContentView_() {
        mExpandableListView = ((MyExpandableListView) findViewById(net.bhyf.babytrain.R.id.expandlistview));
        mRoot = ((ScrollView) findViewById(net.bhyf.babytrain.R.id.root));
        mNoContentRefreshLayout = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.contact_receive_refresh_layout));
        mContentParendLayout = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.contact_receive_expandlistview_layout));
        mNoContentTipImageView = ((ImageView) findViewById(net.bhyf.babytrain.R.id.contact_receive_nocontent_iamgeview));
        mNoContentLayout = ((LinearLayout) findViewById(net.bhyf.babytrain.R.id.contact_receive_nocontent_linela));
        mNoContentRefreshImageView = ((ImageView) findViewById(net.bhyf.babytrain.R.id.contact_receive_refresh_imageview));
        mSelfGardenName = ((TextView) findViewById(net.bhyf.babytrain.R.id.contact_receive_expandlistview_name));
        progressBar = ((ProgressBar) findViewById(net.bhyf.babytrain.R.id.pb_loading));
        root = findViewById(net.bhyf.babytrain.R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the expand_item_list layout when the parent provides no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(net.bhyf.babytrain.R.layout.expand_item_list, container, false);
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
     * build() returns this subclass typed as ListReceiverFragment with the bundle set as
     * arguments; nothing is added to the bundle here, so it stays empty.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ListReceiverFragment build() {
            ListReceiverFragment_ fragment_ = new ListReceiverFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
