/*
 * Subclass that fills PhotoFragment's annotated fields and supplies the builder used to create it.
 * onCreate assigns application and serviceProvider before PhotoFragment.onCreate runs,
 * onCreateView keeps the inflated view, and onViewCreated binds every view field from it. That
 * view binding happens before onActivityCreated, where PhotoFragment starts touching these views.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;

public final class PhotoFragment_ extends PhotoFragment {

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must come first, because PhotoFragment.onCreate builds IntegralUtil from
        // application.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    /**
     * root and progressBar are inherited fields; root binds the same R.id.root view as mRoot, and
     * progressBar is hidden by the load results.
     */
    private void afterSetContentView_() {
        mRoot = ((ScrollView) findViewById(R.id.root));
        mNoContentLayout = ((LinearLayout) findViewById(R.id.album_load_empty_linela));
        loadMoreTextView = ((TextView) findViewById(R.id.album_load_more_text));
        mNoContentRefreshLayout = ((LinearLayout) findViewById(R.id.album_load__refresh_layout));
        loadMoreBar = ((ProgressBar) findViewById(R.id.album_load_more_progress));
        mNoContenTip = ((TextView) findViewById(R.id.album_load_nocontent));
        mNoContentRefreshImageview = ((ImageView) findViewById(R.id.album_load__refresh_imageview));
        loadMoreLine = ((LinearLayout) findViewById(R.id.album_load_more_linela));
        mGridView = ((MyGridView) findViewById(R.id.grid_view));
        root = (findViewById(R.id.root));
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onViewCreated(android.view.View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding waits until the view exists, so every view field is set by the time
        // onActivityCreated runs.
        afterSetContentView_();
    }

    /**
     * Returns null before onCreateView has stored the content view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return (View) contentView_.findViewById(id);
    }

    public static PhotoFragment_.FragmentBuilder_ builder() {
        return new PhotoFragment_.FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * The builder adds nothing to the bundle, yet onActivityCreated reads "data" and "type"
         * from it, so callers must add both to the arguments before the fragment is attached.
         */
        public PhotoFragment build() {
            PhotoFragment_ fragment_ = new PhotoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
