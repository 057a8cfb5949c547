package net.dalravo.mobile.ui.student;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;
import net.dalravo.mobile.ui.protal.MainActivity_;
import net.dalravo.mobile.ui.student.fragment.AttendanceFragment;
import net.dalravo.mobile.ui.student.fragment.AttendanceFragment_;

/**
 * 入园信息: hosts AttendanceFragment, the child's arrival and leave records. Opened from the home
 * grid, the message tab and an attendance push ("is_from_push"); when opened from a push or a
 * message ("from_msg"), back returns to the main screen as the other push targets do, and a new
 * push while it is open reloads the records.
 */
@EActivity(R.layout.actionbar_layout)
public class AttendanceFragmentActivity extends BaseFragmentActivity {

	private AttendanceFragment_ fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only on first creation. A restored fragment is reused, and fragment
		// stays null then.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new AttendanceFragment_();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("入园信息");
	}

	/**
	 * True when opened from a push or from a message; back then goes to the main screen instead of
	 * the previous one.
	 */
	private boolean isFromMessage() {
		Intent intent = getIntent();
		return intent != null && (intent.getBooleanExtra("is_from_push", false)
				|| intent.getBooleanExtra("from_msg", false));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent != null && intent.getBooleanExtra("is_from_push", false)) {
			// Only a push intent replaces the current one, so isFromMessage sees its flag later.
			// Any other new intent is ignored.
			setIntent(intent);
			// Looked up rather than read from the field, which is null when the fragment was
			// restored.
			Fragment content = getSupportFragmentManager().findFragmentById(R.id.content);
			if (content instanceof AttendanceFragment) {
				((AttendanceFragment) content).refresh();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (isFromMessage()) {
			Intent intent = new Intent(this, MainActivity_.class);
			// CLEAR_TOP finishes whatever sits above an existing main screen instead of stacking a
			// second one on it.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
