/*
 * Subclass of UploadVideoListFragment that performs the fragment's setup at three points. In
 * onCreate it fills the application, jacksons and serviceProvider fields before calling
 * super.onCreate. In onCreateView it keeps the superclass view or, if that is null, inflates
 * R.layout.upload_list. In onViewCreated it binds every view field by id and then calls
 * afterSetContentView_ on the jacksons and serviceProvider objects. Instances come from builder(),
 * whose FragmentBuilder_ attaches an argument Bundle to the new fragment.
 */
package net.dalravo.mobile.uploadvideo;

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

public final class UploadVideoListFragment_
  extends UploadVideoListFragment
{
  /**
   * Root view stored by onCreateView. findViewById searches below it and returns null while it is
   * unset.
   */
  private View contentView_;
  
  public static FragmentBuilder_ builder()
  {
    return new FragmentBuilder_();
  }
  
  /**
   * Calls getActivity(), so the fragment must be attached; calling it from onCreate meets this
   * because a fragment is attached before onCreate runs.
   */
  private void init_(Bundle savedInstanceState)
  {
    this.application = ((MyApplication)getActivity().getApplication());
    this.application = ((MyApplication)getActivity().getApplication());
    this.application = ((MyApplication)getActivity().getApplication());
    this.jacksons = Jacksons_.getInstance_(getActivity());
    this.serviceProvider = MyServiceProvider_.getInstance_(getActivity());
    this.jacksons = Jacksons_.getInstance_(getActivity());
  }
  
  public void onCreate(Bundle savedInstanceState)
  {
    // The fields are filled before super.onCreate, so the superclass's onCreate already sees
    // application, jacksons and serviceProvider set.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Overrides lookup so that view ids resolve within this fragment's own content view. Until
   * onCreateView has stored that view, every lookup returns null.
   */
  public View findViewById(int id)
  {
    if (this.contentView_ == null) {
      return null;
    }
    return this.contentView_.findViewById(id);
  }
  
  /**
   * Each found view is cast to its field's type, so a layout whose view under a given id has
   * another type throws ClassCastException here. An id missing from the layout leaves its field
   * null.
   */
  private void afterSetContentView_()
  {
    this.mRightView = findViewById(R.id.record_time_rigth_view);
    this.mRecordLayout = ((LinearLayout)findViewById(R.id.record_layout));
    this.mStudentNameText = ((TextView)findViewById(R.id.send_name_text));
    this.mRecordImageview = ((ImageView)findViewById(R.id.record_press_imageview));
    this.mVoiceImageview = ((ImageView)findViewById(R.id.voice_imagview));
    this.mRecordTipText = ((TextView)findViewById(R.id.record_tip_text));
    this.root = findViewById(R.id.root);
    this.mStudentSelectTipText = ((TextView)findViewById(R.id.send_name_tipc_text));
    this.mRecordInfoLayout = ((LinearLayout)findViewById(R.id.record_info_layout));
    this.progressBar = ((ProgressBar)findViewById(R.id.pb_loading));
    this.mLeftView = findViewById(R.id.record_time_left_view);
    this.mDeleteRecordImage = ((ImageView)findViewById(R.id.record_info_delete_iamge));
    this.mSendStudentListview = ((MyListView)findViewById(R.id.send_student_listview));
    this.mVoiceLayout = ((LinearLayout)findViewById(R.id.voice_layout));
    this.mAddPictureTipText = ((TextView)findViewById(R.id.add_picture_tip));
    this.mRecordTipLayout = ((LinearLayout)findViewById(R.id.record_tip_layout));
    this.mGridView = ((MyGridView)findViewById(R.id.teacher_look_gridview));
    this.mDesEdit = ((EditText)findViewById(R.id.des_edittext));
    this.mRecordTimeText = ((TextView)findViewById(R.id.record_time_text));
    this.mDesLayout = ((LinearLayout)findViewById(R.id.des_layout));
    this.mAideoAnimaImage = ((ImageView)findViewById(R.id.aideo_ani_image));
    this.mSendToStuLayout = ((LinearLayout)findViewById(R.id.send_to_stu));
    this.mPlayAideoLayout = ((LinearLayout)findViewById(R.id.playe_aideo_layout));
    this.mDesCount = ((TextView)findViewById(R.id.des_count));
    this.mRecordTimeLayout = ((LinearLayout)findViewById(R.id.record_time_layout));
    this.mPictureLayout = ((LinearLayout)findViewById(R.id.add_picture_layout));
    this.mRecordTime = ((TextView)findViewById(R.id.record_info_time_text));
    ((Jacksons_) this.jacksons).afterSetContentView_();
    ((MyServiceProvider_) this.serviceProvider).afterSetContentView_();
    ((Jacksons_) this.jacksons).afterSetContentView_();
  }
  
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // A non-null view from the superclass takes precedence, and upload_list is inflated only when
    // the superclass returns null. attachToRoot is false because the fragment manager adds the
    // returned view to container itself.
    this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (this.contentView_ == null) {
      this.contentView_ = inflater.inflate(R.layout.upload_list, container, false);
    }
    return this.contentView_;
  }
  
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    // Runs after super.onViewCreated, when contentView_ is already set, so the id lookups in
    // afterSetContentView_ can succeed.
    afterSetContentView_();
  }
  
  /**
   * The private constructor means builders come only from builder(). Each builder owns one Bundle,
   * so calling build() twice gives two fragments that share the same Bundle object.
   */
  public static class FragmentBuilder_
  {
    private Bundle args_ = new Bundle();
    
    private FragmentBuilder_() {}
    
    public UploadVideoListFragment build()
    {
      UploadVideoListFragment_ fragment_ = new UploadVideoListFragment_();
      fragment_.setArguments(this.args_);
      return fragment_;
    }
  }
}
