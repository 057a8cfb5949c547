/*
 * Base fragment that switches between its content view and a loading spinner, fading in whichever
 * one becomes visible; both views are injected from the layout by id.
 */
package net.dalravo.mobile.ui;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.github.kevinsawicki.wishlist.ViewUtils;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;

@EFragment
public abstract class BaseFragment extends Fragment {

	@App
	public MyApplication application;

	@ViewById(R.id.pb_loading)
	public ProgressBar progressBar;

	@ViewById(R.id.root)
	public View root;

	protected void hide(boolean hide) {
		if (hide) {
			// hide(true) means loading: root is set gone and the progress bar fades in and shows.
			// hide(false) does the reverse. Each private helper returns this so the steps chain.
			this.hide(root).fadeIn(progressBar, true).show(progressBar);
		} else {
			this.hide(progressBar).fadeIn(root, true).show(root);
		}
	}

	private BaseFragment fadeIn(final View view, final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private BaseFragment show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private BaseFragment hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

}
