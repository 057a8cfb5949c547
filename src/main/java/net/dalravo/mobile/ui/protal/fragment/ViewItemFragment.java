/*
 * Builds one viewer page. newInstance stores the url in the fragment arguments, so it is kept when
 * the framework recreates the fragment, and onCreate reads it back. onCreateView inflates the page
 * layout and hands the url to the shared ImageLoader, which fills the PhotoView and shows or hides
 * the spinner through its listener.
 */
package net.dalravo.mobile.ui.protal.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import net.bhyf.babytrain.R;

import uk.co.senab.photoview.PhotoView;

/**
 * One page of the picture viewer: a single zoomable picture, with a spinner while it loads. The
 * url is a local file path (as in ViewSelectPictureFragment's pager) or a full URL.
 */
public class ViewItemFragment extends Fragment {

	private static final String KEY_URL = "url";

	private String url;

	public static ViewItemFragment newInstance(String url) {
		ViewItemFragment fragment = new ViewItemFragment();
		Bundle args = new Bundle();
		args.putString(KEY_URL, url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString(KEY_URL);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.gallery_fragment, container, false);
		PhotoView imageView = (PhotoView) view.findViewById(R.id.touch_view);
		final ProgressBar spinner = (ProgressBar) view.findViewById(R.id.progressbar);
		// An empty uri and a failed load both show the loading drawable; images are cached both in
		// memory and on disc.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.loading).showImageOnFail(R.drawable.loading)
				.cacheInMemory(true).cacheOnDisc(true).build();
		String uri = url;
		if (uri != null && !uri.contains("://")) {
			uri = "file://" + uri;
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						// The spinner is hidden on failure as well as on success, so a finished
						// load leaves no spinner whatever its outcome.
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}
				});
		return view;
	}
}
