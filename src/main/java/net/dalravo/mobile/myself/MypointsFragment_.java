/*
 * Subclass of MypointsFragment that fills in its dependencies and views. onCreate sets application
 * and the service provider before the parent's onCreate runs. onCreateView inflates
 * layout_mypoint_new when the parent supplies no view. onViewCreated then looks up each widget
 * field from that view and tells the service provider the views are set. findViewById searches
 * only the stored content view, so lookups return null until onCreateView has run.
 */
package net.dalravo.mobile.myself;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class MypointsFragment_ extends MypointsFragment {

    private View contentView_;
    
    private void init_(Bundle savedInstanceState) {
        // Assigned before super.onCreate so the parent's onCreate can already use application and
        // serviceProvider.
        application = ((MyApplication) (((MyApplication) getActivity().getApplication())));
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        point_btn = ((Button) findViewById(R.id.point_btn));
        mListView = ((MyListView) findViewById(R.id.mypoint_listview));
        year_tv = ((TextView) findViewById(R.id.year_));
        mOnContentLinela = ((LinearLayout) findViewById(R.id.point_nocontent_linela));
        mRefreshView = ((PullToRefreshScrollView) findViewById(R.id.point_listview_refreshview));
        defectPoint = ((TextView) findViewById(R.id.defective_point));
        mProgressBar = ((ProgressBar) findViewById(R.id.point_loading));
        grade = ((TextView) findViewById(R.id.grade));
        point_num = ((TextView) findViewById(R.id.point_num));
        mSeekBar = ((SeekBar) findViewById(R.id.seekbar_point));
        mProgressBarLinela = ((LinearLayout) findViewById(R.id.point_load_linela));
        
        // These widgets, like those above, are found through this class's findViewById, which
        // searches only contentView_.
        mNoContentRefershLayout = (LinearLayout) findViewById(R.id.point_refresh_layout);
        mClassIdIsNullLayout = (LinearLayout) findViewById(R.id.point_no_layout);
        mNoContentRefreshImageView = (ImageView) findViewById(R.id.point_refresh_imageview);
        
        progressBar = (ProgressBar) findViewById(R.id.pb_loading);
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the parent takes precedence; the layout here is inflated only when
        // the parent returns null.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_mypoint_new, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's onViewCreated runs before the widget fields are assigned, so it cannot rely
        // on them yet.
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Before onCreateView has stored a view there is nothing to search, so every lookup
        // returns null.
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static MypointsFragment_.FragmentBuilder_ builder() {
        return new MypointsFragment_.FragmentBuilder_();
    }

    /**
     * Builds MypointsFragment_ instances whose argument bundle starts empty; build sets that
     * bundle on a new fragment.
     */
    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public MypointsFragment build() {
            MypointsFragment_ fragment_ = new MypointsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }

}
