/*
 * Subclass of the album fragment that fills the parent's view fields once its view exists.
 * onCreate sets the application reference before the parent's onCreate runs. onCreateView keeps
 * the view the parent returns, and onViewCreated then looks up each widget inside that view
 * through findViewById. The nested builder makes instances carrying an empty argument bundle.
 */
package net.dalravo.mobile.ui.protal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.MyApplication;

public final class PhotoAlbumFragment_ extends PhotoAlbumFragment {

	private View contentView_;

	private void init_(Bundle savedInstanceState) {
		// Needs an attached activity, which a fragment has by the time onCreate runs;
		// savedInstanceState is not used here.
		application = (MyApplication) getActivity().getApplication();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
	}

	private void afterSetContentView_() {
		// Each lookup goes through this class's findViewById, so the widgets come only from the
		// stored content view.
		mPhotoAlbumGridview = (GridView) findViewById(R.id.photo_album_gridview);
		mPhotoAlbumViewLinela = (LinearLayout) findViewById(R.id.photo_album_view_linela);
		mPhotoAlbumBottom = (RelativeLayout) findViewById(R.id.photo_album_bottom_linela);
		photoAlbumName = (TextView) findViewById(R.id.photo_album_all_text);
		viewText = (TextView) findViewById(R.id.photo_album_view_text);
		mPhotoAlbumNoPicLinela = (LinearLayout) findViewById(R.id.photo_album_no_pic_linela);
		mPhotoAlbumAllLinela = (LinearLayout) findViewById(R.id.photo_album_all_linela);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);
		root = findViewById(R.id.root);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super
				.onCreateView(inflater, container, savedInstanceState);
		return contentView_;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		afterSetContentView_();
	}

	/**
	 * Returns null until onCreateView has stored the content view, so an early lookup gives null
	 * instead of searching some other view tree.
	 */
	public View findViewById(int id) {
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	public static class FragmentBuilder_ {

		private Bundle args_;

		private FragmentBuilder_() {
			args_ = new Bundle();
		}

		/**
		 * Each call makes a new fragment that shares the same args_ bundle, and the builder never
		 * adds anything to it.
		 */
		public PhotoAlbumFragment build() {
			PhotoAlbumFragment_ fragment_ = new PhotoAlbumFragment_();
			fragment_.setArguments(args_);
			return fragment_;
		}
	}
}
