/*
 * Shows the user's albums as a single-choice list and lets one tap pick an album, which callers
 * read through getSelected. The loader fetches the albums from the service. The adapter ticks the
 * row whose item is the current selected reference. A tap flips that row's tick, updates selected
 * and leaves the screen. A successful activity result clears the choice and reloads the list.
 */
package net.dalravo.mobile.ui.student.fragment;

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

import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.utils.ToastUtil;

@EFragment
public class FootAlbumSelectFragment extends ItemListFragment<UserAlbumData.UserA> {
	/**
	 * Holds the chosen album by reference, and null means no choice. The adapter compares rows to
	 * it with ==, so only the same instance shows as ticked, not an equal object from a later
	 * load.
	 */
	public UserAlbumData.UserA selected;
	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;

	public UserAlbumData.UserA getSelected() {
		return selected;
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserA> createAdapter(List<UserAlbumData.UserA> items) {
		return new ListSelectAdapter(getActivity(), R.layout.list_item_list_select);
	}

	@Override
	public Loader<List<UserAlbumData.UserA>> onCreateLoader(int id, Bundle args) {
		// Captured so that a failed fetch hands back the items the list already holds instead of
		// throwing.
		final List<UserAlbumData.UserA> initialItems = items;
		return new ThrowableLoader<List<UserAlbumData.UserA>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserA> loadData() throws Exception {
				try {
					// 0 means no network connection
					if(NetworkUtil.getNetworkType(getActivity()) == 0) {
						ToastUtil.showMessage(getActivity(), R.string.network_err);
						return Collections.emptyList();
					}
					return serviceProvider.getMyService(application).getUserAlbumsSubject(1);
				} catch (Exception e) {
					// Any exception during the fetch closes the host activity if it is still
					// attached, then returns the earlier items.
					Activity activity = getActivity();
					if (activity != null)
						activity.finish();
					return initialItems;
				}
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserAlbumData.UserA itemData = (UserAlbumData.UserA) getListAdapter().getItem(position);
		// The new state is the inverse of the box's current state. Tapping an unticked row selects
		// its album, and tapping the ticked row sets selected back to null.
		boolean check = ((CheckBox) v.findViewById(R.id.check)).isChecked();
		((CheckBox) v.findViewById(R.id.check)).setChecked(!check);
		if (!check) {
			selected = itemData;
		} else {
			selected = null;
		}
		((SingleTypeAdapter) getListAdapter().getWrappedAdapter()).notifyDataSetChanged();
		// Leaves the screen after every tap, whether the tap selected an album or cleared the
		// choice.
		getActivity().onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// requestCode is not checked, so any successful result resets the choice and reloads.
		if (resultCode == Activity.RESULT_OK) {
			selected = null;
			refresh();
		}
	}

	class ListSelectAdapter extends SingleTypeAdapter<UserAlbumData.UserA> {
		public ListSelectAdapter(Activity activity, int layoutResourceId) {
			super(activity, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.check, R.id.title, R.id.subtitle };
		}

		@Override
		protected void update(int position, UserAlbumData.UserA item) {
			// Only the title child at index 1 gets text. The check box at index 0 follows
			// selected.
			setText(1, item.getAlbum().Name);
			if (selected == item) {
				setChecked(0, true);
			} else {
				setChecked(0, false);
			}
		}
	}
}
