package net.dalravo.mobile.ui.school;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment;
import net.dalravo.mobile.ui.school.fragment.TopicEditFragment_;

/**
 * Hosts TopicEditFragment: edits the school topic passed as "key_data_Serializable"
 * (TopicListInfo), or creates one when there is none. The other extras ("key_grade_id",
 * "key_grade_name", "key_user_type", optional "key_serializable" GradeListData) are the
 * fragment's arguments. "保存" runs the fragment's addTopic(), which sets RESULT_OK and finishes
 * this activity once the server accepts the topic.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicEditActivity extends BaseFragmentActivity {

	private TopicEditFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// After recreation the fragment manager restores the editor itself. Adding another one
		// here would stack a second editor.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new TopicEditFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		// Edit or new depends only on whether the topic extra is present.
		boolean isEdit = getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("key_data_Serializable") != null;
		getMyActionBar().setTitle(isEdit ? "编辑主题" : "新建主题");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector, "保存") {
					@Override
					public void performAction(View view) {
						// Looked up on each tap rather than read from the field, because the field
						// is only set when the editor was created here, not when it was restored.
						Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
						if (content instanceof TopicEditFragment) {
							((TopicEditFragment) content).addTopic();
						}
					}
				});
	}
}
