/*
 * Lists the user's albums with cover, name, photo count and update time, so that the photos passed
 * under the "data" argument can be moved into one of them. onCreate reads that photo list,
 * onActivityCreated builds the image options the adapter uses, and the loader fetches the albums
 * from the service. Tapping an album starts MoveClassPhotoActivity with that album and the photo
 * list. A successful activity result clears selected and reloads the list.
 */
package net.dalravo.mobile.ui.student.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.googlecode.androidannotations.annotations.App;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;
import net.dalravo.mobile.ui.ItemListFragment;
import net.dalravo.mobile.ui.MyServiceProvider;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.ui.bean.AlbumPhotoData;
import net.dalravo.mobile.ui.bean.UserAlbumData;
import net.dalravo.mobile.ui.student.MoveClassPhotoActivity;
import net.dalravo.mobile.utils.Util;

@EFragment
public class ListSelectFragment extends ItemListFragment<UserAlbumData.UserA> {
	/**
	 * Never set to an album in this class. It is only reset to null on a successful result, and
	 * getSelected returns it to callers.
	 */
	public UserAlbumData.UserA selected;
	@App
	MyApplication application;
	@Bean
	public MyServiceProvider serviceProvider;
	private ArrayList<AlbumPhotoData.AlbumPhoto> data;
	private DisplayImageOptions options;

	public UserAlbumData.UserA getSelected() {
		return selected;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read in onCreate so the list is ready before any tap. The caller must store an ArrayList
		// of AlbumPhoto under "data", or the cast fails.
		data = (ArrayList<AlbumPhotoData.AlbumPhoto>) getArguments().getSerializable("data");
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// update() passes these options for every cover, so they must exist before rows are drawn.
		// The stub uses the loading image, and an empty URI or a failed load uses the failure
		// image.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_load_faileure).showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200)).build();
	}

	@Override
	protected int getErrorMessage(Exception exception) {
		return R.string.error_loading;
	}

	@Override
	public Loader<List<UserAlbumData.UserA>> onCreateLoader(int id, Bundle args) {
		// On any fetch exception the loader returns the items already shown rather than throwing,
		// so the list keeps its old content.
		final List<UserAlbumData.UserA> initialItems = items;
		return new ThrowableLoader<List<UserAlbumData.UserA>>(getActivity(), items) {
			@Override
			public List<UserAlbumData.UserA> loadData() throws Exception {
				try {
					return serviceProvider.getMyService(application).getUserAlbumsSubject(1);
				} catch (Exception e) {
					return initialItems;
				}
			}
		};
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		UserAlbumData.UserA itemData = (UserAlbumData.UserA) getListAdapter().getItem(position);
		// Every tap passes the whole photo list from the arguments, whichever album is chosen.
		MoveClassPhotoActivity.startActivity(getActivity(), itemData.getAlbum(), data, 0);
	}

	@Override
	protected SingleTypeAdapter<UserAlbumData.UserA> createAdapter(List<UserAlbumData.UserA> items) {
		return new ListSelectAdapter(getActivity(), R.layout.list_item_class_album);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Activity activity = getActivity();
		// requestCode is not checked. Any successful result clears selected and fetches the albums
		// again from the service.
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
			return new int[] { R.id.class_album_item_pic, R.id.class_album_item_name, R.id.class_album_item_number,
					R.id.class_album_item_createtime_textview };
		}

		@Override
		protected void update(int position, UserAlbumData.UserA item) {
			// Index 0 is the cover view, the first id in getChildViewIds.
			ImageView classAlbumPicture = (ImageView) view(0);
			ImageLoader.getInstance().displayImage(item.getAlbum().Cover, classAlbumPicture, options);
			setText(1, item.getAlbum().Name);
			// The count text wraps PhotoCount in 共 and 张, so a count of 12 gives "共12张".
			setText(2, "共" + item.getAlbum().PhotoCount + "张");
			String updateTime = item.getAlbum().getUpdateTime();
			// When the update time is null or empty, the creation time goes through
			// Util.getPhotoAlbumUpdateTime instead, so albums that were never updated still get a
			// time string.
			if (!TextUtils.isEmpty(updateTime)) {
				setText(3, Util.getPhotoAlbumUpdateTime(updateTime));
			} else {
				setText(3, Util.getPhotoAlbumUpdateTime(item.getAlbum().getCreateTime()));
			}
		}
	}
}
