/*
 * Subclasses TopicEditFragment to fill in its application, its Jacksons and MyServiceProvider
 * beans, and its view fields. onCreate sets the application and beans before the parent's onCreate
 * runs. onCreateView keeps the parent's view or inflates R.layout.table_edit. onViewCreated then
 * binds every view field by ID and tells both beans the content view is ready. FragmentBuilder_
 * creates instances with an argument Bundle.
 */
package net.dalravo.mobile.ui.school.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicEditFragment_ extends TopicEditFragment
{

    private View contentView_;

    @Override public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the parent's onCreate can already use application,
        // jacksons and serviceProvider.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void init_(Bundle savedInstanceState) {
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    /**
     * Binds the view fields through this class's findViewById, which searches contentView_, so it
     * must run after onCreateView has set it. A missing ID leaves that field null.
     */
    private void afterSetContentView_() {
        mTopicKindText = ((TextView) findViewById(R.id.topic_kind_text));
        mViewPictureLimit = findViewById(R.id.view_picture_limit);
        mPictureLimitText = ((TextView) findViewById(R.id.picture_limit_text));
        mViewEvaluateValue = findViewById(R.id.view_evaluate_value);
        mTopicKindLayout = ((LinearLayout) findViewById(R.id.topic_kind_layout));
        mTextLimitLayout = ((LinearLayout) findViewById(R.id.text_limit_layout));
        mEvaluateValueText = ((TextView) findViewById(R.id.evaluate_value_text));
        mAddEvaluatePrjectImage = ((ImageView) findViewById(R.id.evaluate_project_add_image));
        mGiveToText = ((TextView) findViewById(R.id.give_to_text));
        mPictureLimitLayout = ((LinearLayout) findViewById(R.id.picture_limit_layout));
        mViewEvaluateProgect = findViewById(R.id.view_evaluate_project);
        mValueListview = ((MyListView) findViewById(R.id.send_student_listview));
        mViewEvaluateNumberLimit = findViewById(R.id.view_evaluate_number_limit);
        mAddEvaluateProgect = ((EditText) findViewById(R.id.evaluate_project_add_edit));
        mTopicTimeLayout = ((LinearLayout) findViewById(R.id.topic_time_layout));
        mFitGradeLayout = ((LinearLayout) findViewById(R.id.fit_grade_layout));
        mTopicNameText = ((EditText) findViewById(R.id.topic_name_edittext));
        mEvaluateLayout = ((LinearLayout) findViewById(R.id.evaluate_project_layout));
        mGiveToLayout = ((LinearLayout) findViewById(R.id.give_to_layout));
        mFitGradeText = ((TextView) findViewById(R.id.fit_grade_text));
        mEvaluateNumLimitText = ((TextView) findViewById(R.id.evaluate_number_limit_text));
        mTextLimitText = ((TextView) findViewById(R.id.text_limit_text));
        mTopicDesText = ((EditText) findViewById(R.id.topic_des_edittext));
        mEvaluateValueLayout = ((LinearLayout) findViewById(R.id.evaluate_value_layout));
        mTopicTimeText = ((TextView) findViewById(R.id.topic_time_text));
        mEvaluateNumLimitLayout = ((LinearLayout) findViewById(R.id.evaluate_number_limit_layout));
        root = findViewById(R.id.root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override public View onCreateView(
        LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The parent's view is used if it returns one; otherwise table_edit is inflated with
        // attachToRoot false, so the fragment manager adds it to the container.
        contentView_ = super.onCreateView(layoutInflater, viewGroup, bundle);
        if (contentView_ == null) {
            contentView_ = layoutInflater.inflate(R.layout.table_edit, viewGroup, false);
        }
        return contentView_;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Field binding waits until the parent's onViewCreated has returned, so the parent cannot
        // rely on those fields there.
        afterSetContentView_();
    }

    public View findViewById(int id) {
        // Returns null before onCreateView has set contentView_.
        return (contentView_ == null) ? null : contentView_.findViewById(id);
    }

    /**
     * Starts a builder; build() returns a fresh fragment whose arguments are the builder's Bundle,
     * currently always empty.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        public TopicEditFragment build() {
            TopicEditFragment_ fragment_ = new TopicEditFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }
    }
}
