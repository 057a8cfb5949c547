package net.dalravo.mobile.ui.school.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import com.googlecode.androidannotations.annotations.EActivity;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragmentActivity;

/**
 * Kindergarten picker: hosts ListChildGardenSelectFragment_, which finishes this activity with
 * RESULT_OK and the chosen kindergarten as the Parcelable ItemData extra "child_garden".
 */
@EActivity(R.layout.actionbar_layout)
public class ListChildGardenActivity extends BaseFragmentActivity {
	/**
	 * Request code a caller checks in onActivityResult for the chosen kindergarten.
	 */
	public final static int Req_Child_Garden_Code = 10004;
	private ListChildGardenSelectFragment_ fragment_;

	/**
	 * Opens the kindergarten list and expects a result back.
	 */
	public static void startActivity(Activity context) {
		Intent intent = new Intent(context, ListChildGardenActivity_.class);
		context.startActivityForResult(intent, Req_Child_Garden_Code);
	}

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the fragment only on first creation. After recreation the fragment manager restores
		// it, and adding another would stack two lists. fragment_ then stays null.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment_ = new ListChildGardenSelectFragment_();
			// The caller's extras become the fragment's arguments unchanged.
			fragment_.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment_).commit();
		}
		addBackAction();
		getMyActionBar().setTitle("选择幼儿园");
	}
}
