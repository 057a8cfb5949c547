/*
 * Subclass of TopicImageAndWordFragment that wires the same recording, picture, description and
 * recipient view fields as the teacher_look screen, plus the service provider and Jacksons_
 * helpers. The lifecycle fixes the order of steps. onCreate assigns the helpers before the
 * parent's onCreate, and onCreateView stores the parent's view or inflates R.layout.teacher_look
 * when the parent returns null. onViewCreated binds each field from that view and then notifies
 * both helpers. Instances come from builder(), which attaches an empty arguments Bundle.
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

public final class TopicImageAndWordFragment_
    extends TopicImageAndWordFragment
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the helper fields are set before the parent's onCreate body
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Each field is looked up in contentView_, so this must follow onCreateView. An id missing
     * from the layout leaves its field null, and root is bound as a plain View.
     */
    private void afterSetContentView_() {
        mRecordTimeText = (TextView) findViewById(R.id.record_time_text);
        mDesEdit = (EditText) findViewById(R.id.des_edittext);
        root = findViewById(R.id.root);
        mLeftView = findViewById(R.id.record_time_left_view);
        mDesCount = (TextView) findViewById(R.id.des_count);
        mStudentNameText = (TextView) findViewById(R.id.send_name_text);
        mRecordTipText = (TextView) findViewById(R.id.record_tip_text);
        mPictureLayout = (LinearLayout) findViewById(R.id.add_picture_layout);
        mRecordLayout = (LinearLayout) findViewById(R.id.record_layout);
        mAideoAnimaImage = (ImageView) findViewById(R.id.aideo_ani_image);
        mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        mRecordTipLayout = (LinearLayout) findViewById(R.id.record_tip_layout);
        mGridView = (MyGridView) findViewById(R.id.teacher_look_gridview);
        mSendToStuLayout = (LinearLayout) findViewById(R.id.send_to_stu);
        mDesLayout = (LinearLayout) findViewById(R.id.des_layout);
        mStudentSelectTipText = (TextView) findViewById(R.id.send_name_tipc_text);
        mSendStudentListview = (MyListView) findViewById(R.id.send_student_listview);
        mPlayAideoLayout = (LinearLayout) findViewById(R.id.playe_aideo_layout);
        mRightView = findViewById(R.id.record_time_rigth_view);
        mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
        mRecordTime = (TextView) findViewById(R.id.record_info_time_text);
        mAddPictureTipText = (TextView) findViewById(R.id.add_picture_tip);
        mVoiceImageview = (ImageView) findViewById(R.id.voice_imagview);
        mDeleteRecordImage = (ImageView) findViewById(R.id.record_info_delete_iamge);
        mRecordInfoLayout = (LinearLayout) findViewById(R.id.record_info_layout);
        mRecordImageview = (ImageView) findViewById(R.id.record_press_imageview);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    private void init_(Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        application = (MyApplication) getActivity().getApplication();
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        // Uses the activity as the context for the Jacksons_ instance, so this needs an attached
        // fragment.
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Fallback for a parent that builds no view. attachToRoot is false because the fragment
        // manager adds the returned view to container.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.teacher_look, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        afterSetContentView_();
    }

    /**
     * Returns null rather than throwing when no content view is stored yet.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicImageAndWordFragment_ .FragmentBuilder_ builder() {
        return new TopicImageAndWordFragment_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        /**
         * The constructor is private, so instances are made only through builder().
         */
        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Makes a new TopicImageAndWordFragment_ on each call and attaches args_.
         */
        public TopicImageAndWordFragment build() {
            TopicImageAndWordFragment_ fragment_ = new TopicImageAndWordFragment_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
