/*
 * Shows a comment-posting fragment for the item named by the "subId" extra, plus a send button on
 * the action bar. The launcher starts it for a result with request code 10081, so the caller's
 * onActivityResult can recognise it. At tap time the send button looks the fragment up in the
 * container. That way it reaches the restored fragment after recreation as well as a newly added
 * one.
 */
package net.dalravo.mobile.ui.protal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.googlecode.androidannotations.annotations.EActivity;
import com.markupartist.android.widget.ActionBar;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.CommentFragment_;

@EActivity(R.layout.actionbar_layout)
public class PublicCommentFragmentActivity extends BaseFragmentActivity {

	public static void startActivity(Activity context, String subId) {
		Intent intent = new Intent(context, PublicCommentFragmentActivity_.class);
		Bundle bundle = new Bundle();
		bundle.putString("subId", subId);
		intent.putExtras(bundle);
		context.startActivityForResult(intent, 10081);
	}

	@Override
	protected void afterViews() {

		FragmentManager fm = getSupportFragmentManager();
		if (fm.findFragmentById(R.id.content) == null) {
			CommentFragment_ list = new CommentFragment_();
			list.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, list).commit();
		}

		addBackAction();
		getMyActionBar().setTitle("发表评论");
		getMyActionBar().addAction(
				new ActionBar.IntentAction(this, R.drawable.actionbar_menu_selector,
						"发送") {

					@Override
					public void performAction(View view) {
						((CommentFragment_) getSupportFragmentManager()
								.findFragmentById(R.id.content))
								.publicComment();
					}
		});
	}
}
