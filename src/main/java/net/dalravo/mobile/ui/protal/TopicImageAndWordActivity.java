package net.dalravo.mobile.ui.protal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment_;

/**
 * Hosts TopicImageAndWordFragment, the editor of text, picture, multi-picture and voice topics
 * (growth archive 3.5); "提交" runs the fragment's Upload().
 * The launch extras ("key_data_Serializable" TopicInfo, "key_select_student_type",
 * "key_upload_limit", and from the topic lists "key_year", "key_month", "key_one_topic") are the
 * fragment's arguments. The fragment sets the result and finishes this activity after a
 * successful submit; callers start it for a result (0x5002, 20481 or 20482).
 */
@EActivity(R.layout.actionbar_layout)
public class TopicImageAndWordActivity extends BaseFragmentActivity {

	private TopicImageAndWordFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new TopicImageAndWordFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		TopicInfo topicInfo = null;
		if (getIntent().getExtras() != null) {
			topicInfo = (TopicInfo) getIntent().getExtras().getSerializable("key_data_Serializable");
		}
		if (topicInfo != null && topicInfo.getTitle() != null) {
			getMyActionBar().setTitle(topicInfo.getTitle());
		} else {
			getMyActionBar().setTitle("主题");
		}
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "提交") {
					@Override
					public void performAction(View view) {
						TopicImageAndWordFragment current = getFragment();
						if (current != null) {
							current.Upload();
						}
					}
				});
	}

	/**
	 * After a recreation the restored fragment sits in R.id.content while the field is null.
	 */
	private TopicImageAndWordFragment getFragment() {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
		if (content instanceof TopicImageAndWordFragment) {
			return (TopicImageAndWordFragment) content;
		}
		return fragment;
	}
}
