/*
 * Base for a list screen whose rows come from loader 0 and are drawn by a subclass adapter inside
 * a HeaderFooterListAdapter. onViewCreated finds the list and the sign_out_* loading, no-content,
 * no-class and refresh panels, then installs the adapter. onActivityCreated starts the loader
 * whatever the network state. A finished load replaces items and feeds the wrapped adapter, and
 * setListShown then chooses the visible panel from whether items is empty and from NetworkUtil's
 * network type.
 */
package net.dalravo.mobile.ui.ItemList;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.ui.HeaderFooterListAdapter;
import net.dalravo.mobile.ui.ThrowableLoader;
import net.dalravo.mobile.utils.LogHelper;

public abstract class SignOutItemListFragement<E> extends Fragment
		implements LoaderManager.LoaderCallbacks<List<E>> {

	// -------- save refresh bundle---------------
	private static final String SignOutItemListFragement = "SignOutItemListFragement";
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * True only for a non-null bundle carrying FORCE_REFRESH as true, as forceRefresh builds; the
	 * null args from refresh() and onActivityCreated give false.
	 */
	protected static boolean isForceRefresh(final Bundle args) {
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	/**
	 * list view
	 */
	protected ListView listView;

	/**
	 * Begins as the immutable shared empty list, so any setListShown before the first delivery
	 * shows the no-content panel.
	 */
	protected List<E> items = Collections.<E> emptyList();

	/**
	 * soure doesn't load the first time
	 */
	protected boolean isLoaded = false;
	public boolean isShowNoContent = false;

	/**
	 * List shown state
	 */
	protected boolean listShown;

	/**
	 * All content load tips
	 */
	protected LinearLayout mSignAllLinela;
	protected TextView mSignAllTextView;

	protected LinearLayout mSignLoadLinela;

	protected LinearLayout mSignNoContentLinela;
	protected TextView mSignNoContentImageView;
	protected LinearLayout mSignNoContentRefreshLayout;
	/**
	 * refresh button
	 */
	protected ImageView mSignNoContentRefreshImgeview;
	/**
	 * classid is null tips
	 */
	protected LinearLayout mClassIsNull;

	protected DisplayImageOptions options;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(SignOutItemListFragement, "onCreate");

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(SignOutItemListFragement, "onCreateView");
		// Inflated unattached; the ids looked up in onViewCreated must all exist in this layout.
		return inflater.inflate(R.layout.sign_out_item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(SignOutItemListFragement, "onViewCreated");

		listView = (ListView) view.findViewById(android.R.id.list);
		// Images keep loading during slow scrolling (pauseOnScroll false) and pause only while the
		// list is flung (pauseOnFling true).
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(listener);
		// Passes row clicks to onListItemClick; the cast is valid because the listener sits on a
		// ListView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});

		mClassIsNull = (LinearLayout) view.findViewById(R.id.sign_out_no_class_layout);
		mSignAllLinela = (LinearLayout) view
				.findViewById(R.id.sign_out_all_linela);
		mSignAllTextView = (TextView) view.findViewById(R.id.sign_out_all_tips);
		mSignLoadLinela = (LinearLayout) view
				.findViewById(R.id.sign_out_load_linela);
		mSignNoContentLinela = (LinearLayout) view
				.findViewById(R.id.sign_out_nocontent_linela);
		mSignNoContentImageView = (TextView) view.findViewById(android.R.id.empty);

		mSignNoContentRefreshLayout = (LinearLayout) view
				.findViewById(R.id.sign_out_refresh_layout);
		mSignNoContentRefreshImgeview = (ImageView) view
				.findViewById(R.id.sign_out_refresh_imageview);
		// The refresh image hides the list, the no-content and no-class panels and shows loading,
		// then restarts loader 0; the later onLoadFinished call replaces the loading panel.
		mSignNoContentRefreshImgeview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);

				mSignNoContentLinela.setVisibility(View.GONE);
				mClassIsNull.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// Runs after listView is set, since createAdapter reads getListView() for the
		// header/footer wrapper.
		configureList(getActivity(), getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(SignOutItemListFragement, "onActivityCreated");

		// A list kept in the field from an earlier view is shown immediately and without
		// animation.
		if (!items.isEmpty()) {
			setListShown(true, false);
		}
		// Placeholder, empty-URI and failure images are all the loading drawable; images are
		// cached in memory and on disk and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		// Unlike the no-network path elsewhere, the loader always starts here; initLoader reuses
		// loader 0 if it already exists.
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onDestroyView() {

		// Dropping listView makes getListAdapter return null and setListAdapter a no-op until the
		// next view exists.
		listShown = false;
		listView = null;
		super.onDestroyView();
	}

	protected void configureList(final Activity activity,
			final ListView listView) {
		listView.setAdapter(createAdapter());
	}

	/**
	 * Restarts loader 0 with a bundle that isForceRefresh reads as true.
	 */
	protected void forceRefresh() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	public void refresh() {
		refresh(null);
	}

	/**
	 * Ignored while detached; restartLoader replaces any loader with id 0, so a load in progress
	 * is abandoned.
	 */
	private void refresh(final Bundle args) {
		if (isUsable()) {
			getLoaderManager().restartLoader(0, args, this);
		}
	}

	/**
	 * When a ThrowableLoader reports an exception, the subclass's message is toasted and items
	 * stay as they were. Otherwise items and the wrapped SingleTypeAdapter both receive the new
	 * list. Either way showList chooses the panel from the resulting items.
	 */
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(SignOutItemListFragement, "onLoadFinished");
		isLoaded = true;
		final Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();

		} else {
			this.items = items;
			((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter())
					.setItems(items.toArray());
			showList();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
		// Intentionally left blank
	}

	protected abstract int getErrorMessage(Exception exception);

	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(SignOutItemListFragement, "createAdapter");
		// The subclass builds its adapter from the items at view creation; later results arrive
		// through setItems on this same adapter.
		final SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	}

	protected abstract SingleTypeAdapter<E> createAdapter(
			final List<E> items);

	protected void showList() {
		// setListShown decides visibility from items and network type alone.
		setListShown(true, isResumed());
	}

	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Loaders that are not a ThrowableLoader never report errors, so their results are always
	 * taken as success.
	 */
	protected Exception getException(final Loader<List<E>> loader) {
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<List<E>>) loader)
				.clearException()
				: null;
	}

	protected void refreshWithProgress() {
		items.clear();

		setListShown(false);
		refresh();
	}

	public ListView getListView() {
		return listView;
	}

	/**
	 * Get adapter
	 *
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		// The cast relies on configureList having installed a HeaderFooterListAdapter.
		return listView != null
				? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
						.getAdapter()
				: null;
	}

	protected SignOutItemListFragement<E> setListAdapter(
			final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * With animate true, starts the platform fade-in animation; with false, clears any running
	 * one; a null view is skipped.
	 */
	private SignOutItemListFragement<E> fadeIn(final View view,
			final boolean animate) {
		if (view != null) {
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		}
		return this;
	}

	private SignOutItemListFragement<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private SignOutItemListFragement<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	public SignOutItemListFragement<E> setListShown(boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Does nothing without an activity. Non-empty items show the list and hide the loading and
	 * no-content panels. Empty items hide the list and loading panel and show no-content, holding
	 * the empty text when the network type is non-zero or the refresh layout when it is 0.
	 * Example: zero rows with network type 0 show the refresh button, whose tap restarts the
	 * loader.
	 */
	public SignOutItemListFragement<E> setListShown(boolean shown,
			boolean animate) {
		if (isUsable()) {
			if (!items.isEmpty()) {
				LogHelper.i(SignOutItemListFragement, "setListShown 33");
				listView.setVisibility(View.VISIBLE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.GONE);
			} else {
				LogHelper.i(SignOutItemListFragement, "setListShown 44");

				listView.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.VISIBLE);
				if (NetworkUtil.getNetworkType(getActivity()) != 0) {
					mSignNoContentRefreshLayout.setVisibility(View.GONE);
					mSignNoContentImageView.setVisibility(View.VISIBLE);
				} else {
					mSignNoContentImageView.setVisibility(View.GONE);
					mSignNoContentRefreshLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		return this;
	}

	/**
	 * Hook for subclasses, reached through the item click listener set in onViewCreated.
	 */
	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// Ignored
	}

	/**
	 * Attachment to an activity is the only condition refresh and setListShown check before
	 * touching the loader manager or views.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

}
