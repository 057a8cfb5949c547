/*
 * Fills ClassAlbumFragment's injected fields by hand: the application and service provider in
 * onCreate, and each view field by id once the view exists. It keeps the inflated root so its own
 * findViewById can search it. A builder creates the fragment with an empty argument bundle.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class ClassAlbumFragment_
    extends ClassAlbumFragment
{

    private View contentView_;

    /**
     * Runs before super.onCreate, so application and serviceProvider are set before any base-class
     * code uses them.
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
     * Called from onViewCreated, which Android runs before onActivityCreated, so the listeners the
     * base class sets there find these fields filled. The inherited progressBar and mProgressBar
     * both get the pb_loading view.
     */
    private void afterSetContentView_() {
        mNoContentImageView = ((ImageView) findViewById(R.id.class_album_nocontent_iamgeview));
        mNoContentRefreshImageView = ((ImageView) findViewById(R.id.class_album_refresh_imageview));
        mListView = ((MyListView) findViewById(R.id.class_album_listview));
        mProgressBarLinela = ((LinearLayout) findViewById(R.id.class_album_load_linela));
        mClassIdIsNullLayout = ((LinearLayout) findViewById(R.id.class_album_no_class_layout));
        mProgressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mNoContentRefershLayout = ((LinearLayout) findViewById(R.id.class_album_refresh_layout));
        mOnContentLinela = ((LinearLayout) findViewById(R.id.class_album_nocontent_linela));
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.class_album_listview_refreshview));
        root = ((View) findViewById(R.id.root));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the base class's inflated view, and inflates the layout here only if that view is
        // null.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.class_album_grid_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null for every id until onCreateView has stored the root view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static ClassAlbumFragment_ .FragmentBuilder_ builder() {
        return new ClassAlbumFragment_ .FragmentBuilder_();
    }

    /**
     * Its constructor is private, so it is created only through builder(). Each build() returns a
     * new fragment holding the builder's bundle.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public ClassAlbumFragment build() {
            ClassAlbumFragment_ fragment_ = new ClassAlbumFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
