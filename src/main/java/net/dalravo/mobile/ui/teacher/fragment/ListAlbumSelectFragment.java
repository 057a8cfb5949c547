/*
 * Lists albums fetched from the service and lets the user pick one. Tapping a row toggles its
 * checkbox, stores that album in the shared selected field or clears it, redraws the list and then
 * leaves via back navigation. The loader passes 1 and 50 to getClassAlbums and falls back to the
 * current items if the call throws. The adapter checks a row only when its album is the same
 * object as selected. A RESULT_OK activity result clears the selection and reloads.
 */
package net.dalravo.mobile.ui.teacher.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;

import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.bean.UserAlbumData.UserAlbum;

@EFragment
public class ListAlbumSelectFragment extends ItemListFragment<UserAlbum> {

	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	public UserAlbum getSelected() {
		return selected;
	}

	public UserAlbum selected;

	@Override
	public Loader<List<UserAlbum>> onCreateLoader(int id, final Bundle args) {

		// Captured when the loader is created, so a failed load returns the list as it was at that
		// point.
		final List<UserAlbum> initialItems = items;
		return new ThrowableLoader<List<UserAlbum>>(getActivity(), items) {

			@Override
			public List<UserAlbum> loadData() throws Exception {
				List<UserAlbum> classAlbums;
				try {
					classAlbums = serviceProvider.getMyService(application)
							.getClassAlbums(1, 50);

				} catch (Exception e) {
					// keep the current items when loading fails
					classAlbums = initialItems;
				}
				return classAlbums;
			}
		};

	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbum> createAdapter(List<UserAlbum> items) {
		return new ListSelectAdapter(getActivity(),
				R.layout.list_item_list_select);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserAlbum itemData = (UserAlbum) getListAdapter().getItem(position);
		// The state is read before the toggle, so a row that was checked means this tap deselects
		// it and selected becomes null.
		boolean check = ((CheckBox) v.findViewById(R.id.check)).isChecked();
		((CheckBox) v.findViewById(R.id.check)).setChecked(!check);

		if (!check)
			selected = itemData;
		else
			selected = null;
		((SingleTypeAdapter<UserAlbumData.UserAlbum>) getListAdapter()
				.getWrappedAdapter()).notifyDataSetChanged();

		// Leaves the screen right after the choice; callers read getSelected afterwards.
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Cleared before reloading, because the reloaded album objects would no longer match
			// the old selection by reference.
			selected = null;
			refresh();
		}
	}

	class ListSelectAdapter extends SingleTypeAdapter<UserAlbum> {

		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			// Position in this array is the index that setChecked(0) and setText(1) use below.
			return new int[] { R.id.check, R.id.title, R.id.subtitle };
		}

		@Override
		protected void update(int position, UserAlbum item) {
			setText(1, item.getName());
			// Reference comparison, not equals, so only the exact object that was tapped shows as
			// checked.
			if (selected == item) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}

	}

}
