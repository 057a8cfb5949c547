/*
 * Adds dependency setup and widget binding to TopicVideoFragment. The path runs onCreate, then
 * init_, then the superclass's onCreate; then onCreateView and onViewCreated, which bind the view
 * fields. The view comes from the superclass if it supplies one, otherwise from the teacher_look
 * layout, the same layout the table fragment uses. It is held in contentView_, which findViewById
 * searches. Besides the shared recording and student widgets, the binding step also looks up the
 * video icon, video layouts and description views. Instances come from builder(), which sets an
 * empty argument Bundle.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.api.Jacksons_;
import net.dalravo.mobile.ui.MyServiceProvider_;
import net.dalravo.mobile.widget.xml.MyGridView;
import net.dalravo.mobile.widget.xml.MyListView;

public final class TopicVideoFragment_
    extends TopicVideoFragment
{

    /**
     * Set once in onCreateView and read by every findViewById call; it is null before the view
     * exists.
     */
    private View contentView_;

    private void init_(Bundle savedInstanceState) {
        // Needs an attached activity. onCreate satisfies this because it calls init_ after
        // attachment.
        application = ((MyApplication) getActivity().getApplication());
        application = ((MyApplication) getActivity().getApplication());
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. The superclass's onCreate may use serviceProvider or jacksons, so
        // both are filled first.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    private void afterSetContentView_() {
        // Lookups for video ids such as video_icon return null if the inflated layout lacks them,
        // and the field is left null with no error.
        this.mVideoIcon = ((ImageView) findViewById(R.id.video_icon));
        this.mAddVideoLayout = ((LinearLayout) findViewById(R.id.add_video_layout));
        this.mWonderfulVideoLayout = ((LinearLayout) findViewById(R.id.wonderful_video_layout));
        this.mPlayVideoLayout = ((RelativeLayout) findViewById(R.id.play_video_layout));
        this.mVideoInfoLayout = ((LinearLayout) findViewById(R.id.video_info_layout));
        this.mVideoDes = ((TextView) findViewById(R.id.video_des));
        this.mVoiceImageview = ((ImageView) findViewById(R.id.voice_imagview));
        this.mDesEdit = ((EditText) findViewById(R.id.des_edittext));
        this.mDesLayout = ((LinearLayout) findViewById(R.id.des_layout));
        this.mStudentNameText = ((TextView) findViewById(R.id.send_name_text));
        this.mSendStudentListview = ((MyListView) findViewById(R.id.send_student_listview));
        this.mRecordTimeText = ((TextView) findViewById(R.id.record_time_text));
        this.mVoiceLayout = ((LinearLayout) findViewById(R.id.voice_layout));
        this.mRecordLayout = ((LinearLayout) findViewById(R.id.record_layout));
        this.mDeleteRecordImage = ((ImageView) findViewById(R.id.record_info_delete_iamge));
        this.mGridView = ((MyGridView) findViewById(R.id.teacher_look_gridview));
        this.mStudentSelectTipText = ((TextView) findViewById(R.id.send_name_tipc_text));
        this.mRecordTimeLayout = ((LinearLayout) findViewById(R.id.record_time_layout));
        this.mAideoAnimaImage = ((ImageView) findViewById(R.id.aideo_ani_image));
        this.root = findViewById(R.id.root);
        this.mLeftView = findViewById(R.id.record_time_left_view);
        this.mRecordImageview = ((ImageView) findViewById(R.id.record_press_imageview));
        this.mRecordInfoLayout = ((LinearLayout) findViewById(R.id.record_info_layout));
        this.mRecordTipLayout = ((LinearLayout) findViewById(R.id.record_tip_layout));
        this.mSendToStuLayout = ((LinearLayout) findViewById(R.id.send_to_stu));
        this.mPlayAideoLayout = ((LinearLayout) findViewById(R.id.playe_aideo_layout));
        this.mPictureLayout = ((LinearLayout) findViewById(R.id.add_picture_layout));
        this.progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        this.mAddPictureTipText = ((TextView) findViewById(R.id.add_picture_tip));
        this.mRightView = findViewById(R.id.record_time_rigth_view);
        this.mRecordTipText = ((TextView) findViewById(R.id.record_tip_text));
        this.mDesCount = ((TextView) findViewById(R.id.des_count));
        this.mRecordTime = ((TextView) findViewById(R.id.record_info_time_text));
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only when the superclass returns null. attachToRoot false means the
        // fragment manager, not this call, adds the view to container.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after the superclass's onViewCreated, so widget fields are still null
        // while that method runs.
        afterSetContentView_();
    }

    /**
     * Looks only inside contentView_. Before onCreateView has stored a view, every id gives null.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    /**
     * Static entry point. Each call makes a fresh builder holding its own empty Bundle.
     */
    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        /**
         * No setter adds keys, so this Bundle stays empty.
         */
        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Every built fragment receives this builder's single args_ Bundle instance rather than a
         * copy.
         */
        public TopicVideoFragment build() {
            TopicVideoFragment_ fragment_ = new TopicVideoFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }
}
