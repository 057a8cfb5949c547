package net.dalravo.mobile.ui.protal;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.model.TopicInfo;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * Hosts one topic editor fragment of growth archive 3.5 under an action bar whose "提交" hands the
 * editor's content in. The launch extras ("key_data_Serializable" TopicInfo, "key_select_student_type",
 * "key_upload_limit", and from the topic lists "key_year", "key_month", "key_one_topic") are the
 * fragment's arguments. The fragment sets the result and finishes this activity after a successful
 * submit; callers start it for a result (0x5002, 20481 or 20482).
 */
abstract class TopicHostActivity<F extends Fragment> extends BaseFragmentActivity {

	private final Class<F> editorType;
	private F fragment;

	TopicHostActivity(Class<F> editorType) {
		this.editorType = editorType;
	}

	/** A new editor (the generated fragment class). */
	protected abstract F newEditor();

	/** What "提交" runs on the editor. */
	protected abstract void submit(F editor);

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// A restored editor is left in place. The field then stays null, which is why getEditor
		// looks the editor up in R.id.content.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = newEditor();
			// The launch extras become the editor's arguments as they are, and may be null.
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
						F current = getEditor();
						// With no editor found, a tap on "提交" does nothing.
						if (current != null) {
							submit(current);
						}
					}
				});
	}

	/**
	 * After a recreation the restored fragment sits in R.id.content while the field is null.
	 */
	private F getEditor() {
		Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
		// isInstance is false for null, so an empty container falls back to the field.
		if (editorType.isInstance(content)) {
			return editorType.cast(content);
		}
		return fragment;
	}
}
