package net.dalravo.mobile.ui.parenting;

import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.student.fragment.ViewPhotoActivity;

/**
 * Full-screen viewer for Q&A pictures: ViewPhotoActivity (its onCreate and the action bar that
 * getmActionBar() returns) hosting WendaViewPhotoFragment instead, which reads the photo list and
 * start index from this activity's intent and writes "n/total" into that bar.
 */
public class WendaViewPhotoActivity extends ViewPhotoActivity {

	private WendaViewPhotoFragment fragment;

	@Override
	protected void afterViews() {
		FragmentManager fm = getSupportFragmentManager();
		// Adds the viewer only when R.id.content is empty. After a recreation the restored
		// fragment is kept and the field stays null, so a second viewer is never stacked on it.
		if (fm.findFragmentById(R.id.content) == null) {
			fragment = new WendaViewPhotoFragment();
			fragment.setArguments(getIntent().getExtras());
			fm.beginTransaction().add(R.id.content, fragment).commit();
		}
		addBackAction();
		Toast.makeText(this, "长按保存图片", Toast.LENGTH_SHORT).show();
	}
}
