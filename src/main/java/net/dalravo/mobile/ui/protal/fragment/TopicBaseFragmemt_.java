/*
 * Subclass of TopicBaseFragmemt that fills its inherited view fields and two helper objects during
 * the fragment lifecycle. onCreate first assigns the application, the MyServiceProvider_ instance
 * and the Jacksons_ instance, then lets the parent run. onCreateView keeps the parent's view or
 * inflates R.layout.teacher_look as a fallback. onViewCreated binds the recording, picture,
 * description and recipient views by id, then notifies both helpers. findViewById searches only
 * the stored content view, and builder() produces instances with an empty arguments Bundle.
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

public final class TopicBaseFragmemt_
    extends TopicBaseFragmemt
{

    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Helpers are assigned before super.onCreate so that they are already set while the
        // parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    /**
     * Depends on contentView_ from onCreateView, without which each lookup yields null. If the
     * view behind an id has a different type, the cast on that line throws ClassCastException.
     */
    private void afterSetContentView_() {
        mRecordTime = (TextView) findViewById(R.id.record_info_time_text);
        mStudentSelectTipText = (TextView) findViewById(R.id.send_name_tipc_text);
        mRecordInfoLayout = (LinearLayout) findViewById(R.id.record_info_layout);
        mPictureLayout = (LinearLayout) findViewById(R.id.add_picture_layout);
        mRecordLayout = (LinearLayout) findViewById(R.id.record_layout);
        mLeftView = findViewById(R.id.record_time_left_view);
        mDesCount = (TextView) findViewById(R.id.des_count);
        mRecordTimeLayout = (LinearLayout) findViewById(R.id.record_time_layout);
        mRecordTipLayout = (LinearLayout) findViewById(R.id.record_tip_layout);
        mVoiceImageview = (ImageView) findViewById(R.id.voice_imagview);
        mRecordImageview = (ImageView) findViewById(R.id.record_press_imageview);
        mAddPictureTipText = (TextView) findViewById(R.id.add_picture_tip);
        mSendToStuLayout = (LinearLayout) findViewById(R.id.send_to_stu);
        mSendStudentListview = (MyListView) findViewById(R.id.send_student_listview);
        mDeleteRecordImage = (ImageView) findViewById(R.id.record_info_delete_iamge);
        mDesLayout = (LinearLayout) findViewById(R.id.des_layout);
        mRecordTimeText = (TextView) findViewById(R.id.record_time_text);
        mAideoAnimaImage = (ImageView) findViewById(R.id.aideo_ani_image);
        mStudentNameText = (TextView) findViewById(R.id.send_name_text);
        mPlayAideoLayout = (LinearLayout) findViewById(R.id.playe_aideo_layout);
        mDesEdit = (EditText) findViewById(R.id.des_edittext);
        mGridView = (MyGridView) findViewById(R.id.teacher_look_gridview);
        mVoiceLayout = (LinearLayout) findViewById(R.id.voice_layout);
        mRecordTipText = (TextView) findViewById(R.id.record_tip_text);
        mRightView = findViewById(R.id.record_time_rigth_view);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        root = findViewById(R.id.root);
        ((MyServiceProvider_) serviceProvider).afterSetContentView_();
        ((Jacksons_) jacksons).afterSetContentView_();
    }

    private void init_(Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        application = (MyApplication) getActivity().getApplication();
        serviceProvider = MyServiceProvider_.getInstance_(getActivity());
        // Both helpers come from getInstance_ with the host activity, so getActivity() must be
        // non-null here.
        jacksons = Jacksons_.getInstance_(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The fallback layout is inflated only when the parent supplies no view. It is created
        // with attachToRoot false, because the fragment manager adds the returned view to
        // container itself.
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
     * Public lookup used for binding, which returns null until onCreateView has stored a view.
     */
    public View findViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    public static TopicBaseFragmemt_ .FragmentBuilder_ builder() {
        return new TopicBaseFragmemt_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_ {

        private Bundle args_;

        private FragmentBuilder_() {
            args_ = new Bundle();
        }

        /**
         * Returns the new fragment under its parent type, with args_ attached as its arguments.
         */
        public TopicBaseFragmemt build() {
            TopicBaseFragmemt_ fragment_ = new TopicBaseFragmemt_();
            fragment_.setArguments(args_);
            return fragment_;
        }

    }

}
