package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.fragment.TopicTableFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicTableFragment_;

/**
 * Hosts TopicTableFragment, the editor of table topics (score, multiple choice, assessment) of growth archive 3.5.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicTableActivity extends TopicHostActivity<TopicTableFragment> {

	public TopicTableActivity() {
		super(TopicTableFragment.class);
	}

	@Override
	protected TopicTableFragment newEditor() {
		// Only the generated subclass binds the views and the annotated members, so the plain
		// fragment class is never created here.
		return new TopicTableFragment_();
	}

	@Override
	protected void submit(TopicTableFragment editor) {
		// The fragment sends the table topic itself; the host only starts it.
		editor.UpdateTopicTable();
	}
}
