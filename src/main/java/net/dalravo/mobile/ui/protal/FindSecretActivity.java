/*
 * Hosts the password-recovery fragment in the `R.id.content` container and sets up the action bar
 * with a back action and its title.
 */
package net.dalravo.mobile.ui.protal;

import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.fragment.FindSecretFragment_;

@EActivity(R.layout.actionbar_layout)
public class FindSecretActivity extends BaseFragmentActivity {
	private FindSecretFragment_ fragment;
	
	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
    	// The check skips adding a second fragment when the fragment manager already holds one in
    	// the container, as after activity re-creation; `fragment` then stays null.
    	if(fm.findFragmentById(R.id.content) == null) {
			fragment = new FindSecretFragment_();
			fm.beginTransaction()
				.add(R.id.content, fragment)
				.commit();
		}
    	addBackAction();
    	getMyActionBar().setTitle("找回密码");
	}
}
