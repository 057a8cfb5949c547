/*
 * Subclass that carries out the wiring StatisticsFragment's annotations request. onCreate first
 * sets application and a MyServiceProvider_ instance, then runs the base onCreate. onCreateView
 * inflates R.layout.statistics when the base returns no view and keeps the view in contentView_.
 * onViewCreated then fills each view field by looking its id up in that view, so the views are set
 * before onActivityCreated uses them. Instances come from builder(), which attaches an empty
 * argument Bundle.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.MyServiceProvider_;

public final class StatisticsFragment_
    extends StatisticsFragment
{

    /**
     * The inflated root; findViewById searches only inside it, so lookups return null until
     * onCreateView has run.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Runs before super.onCreate, so application and serviceProvider are already set during
        // the base onCreate.
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    public void onCreate(Bundle savedInstanceState) {
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        childGardenName = ((TextView) findViewById(R.id.child_garden));
        clazz = ((TextView) findViewById(R.id.clazz));
        subjectView = findViewById(R.id.subject_select);
        subject = ((TextView) findViewById(R.id.subject));
        startdate = ((TextView) findViewById(R.id.startdate));
        enddateView = findViewById(R.id.enddate_select);
        startdateView = findViewById(R.id.startdate_select);
        childGarden = ((RelativeLayout) findViewById(R.id.child_garden_select));
        search = ((Button) findViewById(R.id.search));
        enddate = ((TextView) findViewById(R.id.enddate));
        clazzView = findViewById(R.id.clazz_select);
        // root and progressBar are inherited rather than declared in StatisticsFragment, and are
        // bound from the same layout.
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // If the base class supplies no view, the statistics layout is inflated with attachToRoot
        // false because the fragment manager adds the view to the container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.statistics, container, false);
        }
        return contentView_;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Lookups go through contentView_ and return null before it exists.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the subclass typed as StatisticsFragment, carrying the builder's argument
         * Bundle, which no setter fills, so it is empty.
         */
        public StatisticsFragment build() {
            StatisticsFragment_ fragment_ = new StatisticsFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
