/*
 * Plugs the image-and-word editor into TopicHostActivity: the superclass builds the screen,
 * newEditor supplies the fragment, and submit maps "提交" to its Upload.
 */
package net.dalravo.mobile.ui.protal;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment;
import net.dalravo.mobile.ui.protal.fragment.TopicImageAndWordFragment_;

/**
 * Hosts TopicImageAndWordFragment, the editor of text, picture, multi-picture and voice topics (growth archive 3.5).
 */
@EActivity(R.layout.actionbar_layout)
public class TopicImageAndWordActivity extends TopicHostActivity<TopicImageAndWordFragment> {

	public TopicImageAndWordActivity() {
		super(TopicImageAndWordFragment.class);
	}

	@Override
	protected TopicImageAndWordFragment newEditor() {
		return new TopicImageAndWordFragment_();
	}

	/**
	 * Called only with the editor found in R.id.content or the stored field.
	 */
	@Override
	protected void submit(TopicImageAndWordFragment editor) {
		editor.Upload();
	}
}
