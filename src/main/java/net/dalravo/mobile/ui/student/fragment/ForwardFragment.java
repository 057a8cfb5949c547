/*
 * Shows a grid of thumbnails for the photos passed under the "data" argument and lets the user
 * choose a target theme for them. The select button opens the theme picker through the host
 * ForwardFragmentActivity with request code 10003. The matching result stores the returned photo
 * object in userAlbum, which getUserAlbum exposes, and puts its name on the button.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.BaseFragment;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.student.ForwardFragmentActivity;
import net.dalravo.mobile.ui.student.SelectThemeFragmentActivity_;

@EFragment(R.layout.forward)
public class ForwardFragment extends BaseFragment implements View.OnClickListener {
	@ViewById(R.id.grid_view)
	GridView mGridView;
	GridAdapter adapter;
	@ViewById(value = R.id.select_theme)
	Button selectTheme;
	/**
	 * Raw argument value, cast to a list of photos when it is given to the adapter, so the caller
	 * must store an ArrayList of AlbumPhoto under "data".
	 */
	public Object data;
	AlbumPhotoData.AlbumPhoto userAlbum;

	public AlbumPhotoData.AlbumPhoto getUserAlbum() {
		return userAlbum;
	}

	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		data = getArguments().getSerializable("data");
		adapter = new GridAdapter(getActivity(), R.layout.grid_item_forward);
		adapter.setItems((ArrayList<AlbumPhotoData.AlbumPhoto>) data);
		mGridView.setAdapter(adapter);
		hide(false);
		selectTheme.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_theme:
			// The cast requires the host to be a ForwardFragmentActivity. The request code here
			// must match the check in onActivityResult.
			ForwardFragmentActivity forwardFragmentActivity = (ForwardFragmentActivity) getActivity();
			forwardFragmentActivity.startActivity(SelectThemeFragmentActivity_.class,
					10003);
			break;
		default:
			break;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10003) {
			Activity activity = getActivity();
			if (resultCode == Activity.RESULT_OK) {
				AlbumPhotoData.AlbumPhoto resultAlbumPhoto = (AlbumPhotoData.AlbumPhoto) data.getExtras().getSerializable("data");
				// A null extra keeps the earlier choice, so the button keeps the last chosen name.
				if (resultAlbumPhoto != null) {
					userAlbum = resultAlbumPhoto;
				}
				if (userAlbum != null) {
					selectTheme.setText(userAlbum.getName());
				}
			}
		}
	}

	class GridAdapter extends SingleTypeAdapter<AlbumPhotoData.AlbumPhoto> {

		public GridAdapter(Context context, int layoutResourceId) {
			super(context, layoutResourceId);
		}

		@Override
		protected int[] getChildViewIds() {
			return new int[] { R.id.image };
		}

		@Override
		protected void update(int position, AlbumPhotoData.AlbumPhoto item) {
			// Loads each thumbnail into the single image child. No display options are passed, so
			// the loader's defaults apply.
			ImageLoader.getInstance().displayImage(item.ThumbnailWebUrl, imageView(0));
		}
	}

}
