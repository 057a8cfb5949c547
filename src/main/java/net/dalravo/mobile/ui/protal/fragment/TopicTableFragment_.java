/*
 * Adds dependency setup and view binding to TopicTableFragment. onCreate fills application,
 * jacksons and serviceProvider through init_ before the superclass runs. onCreateView keeps the
 * superclass view, or inflates teacher_look if there is none, in contentView_. onViewCreated then
 * binds each widget field by id through findViewById, which searches only contentView_. Code
 * outside creates instances through builder().
 */
package net.dalravo.mobile.ui.protal.fragment;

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
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicTableFragment_
    extends TopicTableFragment
{

    /**
     * Root view kept from onCreateView; it stays null until then, so findViewById returns null for
     * every id before that point.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Dereferences getActivity(), so the fragment must already be attached. It is by the time
        // onCreate calls this.
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        jacksons = Jacksons_.getInstance_(getActivity());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ runs before super.onCreate so that code in the superclass's onCreate already sees
        // non-null application, jacksons and serviceProvider.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Each lookup yields null when the id is absent from contentView_. A widget of a different
        // type makes the cast throw ClassCastException. These fields stay null until onViewCreated
        // has run.
        this.mMassessmentContentLayout = ((LinearLayout) findViewById(R.id.assessment_content_layout));
        this.mMassessmentContentListview = ((MyListView) findViewById(R.id.assessment_content_listview));
        this.mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        this.mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        this.mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        this.mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        this.mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        this.mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        this.mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        this.root = findViewById(R.id.root);
        this.mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        this.mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        this.mLeftView = findViewById(R.id.record_time_left_view);
        this.mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        this.mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        this.mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        this.mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        this.mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        this.mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        this.mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        this.mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        this.mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        this.mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        this.mDesCount = ((TextView) findViewById(R.id.des_count));
        this.mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        this.mRightView = findViewById(R.id.record_time_rigth_view);
        this.mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        this.mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        ((Jacksons_) jacksons).afterSetContentView_();
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A non-null view from the superclass wins. Inflating with attachToRoot false leaves
        // adding the view to container to the fragment manager.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The superclass's onViewCreated runs before the fields are bound, so it must not rely on
        // any of the widget fields above.
        afterSetContentView_();
    }

    /**
     * Searches only this fragment's own inflated tree, not the activity's views, so ids from
     * elsewhere in the activity return null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Returns a new builder each time; its only output is an instance of this subclass.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * Nothing ever writes into this Bundle, so built fragments get empty arguments.
         */
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Hands the same args_ Bundle to every fragment built by one builder, so building twice
         * gives two fragments sharing one arguments object.
         */
        public TopicTableFragment build() {
            TopicTableFragment_ fragment_ = new TopicTableFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}
