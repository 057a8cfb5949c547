package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.fragment.TopicVideoFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicVideoFragment_;

/**
 * Hosts TopicVideoFragment, the editor of video topics (growth archive 3.5): a new video goes to the upload list, else the topic is saved directly.
 */
@EActivity(R.layout.actionbar_layout)
public class TopicVideoActivity extends TopicHostActivity<TopicVideoFragment> {

	public TopicVideoActivity() {
		super(TopicVideoFragment.class);
	}

	@Override
	protected TopicVideoFragment newEditor() {
		// Only the generated subclass binds the views and the annotated members, so the plain
		// fragment class is never created here.
		return new TopicVideoFragment_();
	}

	@Override
	protected void submit(TopicVideoFragment editor) {
		// Upload() chooses between queuing a new video for upload and saving the topic directly.
		editor.Upload();
	}
}
