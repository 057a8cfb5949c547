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
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.zentelin.sinian.AddressBook.StickyListHeadersListView;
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

/**
 * Abstract fragment to display a list of items with an empty and loading state
 *
 * @param <E> type of item displayed in the list
 */
public abstract class AttendItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	private static final String AttendItemListFragment = "AttendItemListFragment";

	/** Args that indicate a refresh of the list should be forced */
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Check if arguments indicate refresh should be force
	 *
	 * @param args
	 * @return true if refresh should be forced, false otherwise
	 */
	protected static boolean isForceRefresh(final Bundle args) {
		// A null bundle, as passed by refresh(), means no forced refresh.
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	protected StickyListHeadersListView listView;

	/**
	 * Items
	 */
	protected List<E> items = Collections.emptyList();

	/**
	 * Empty view
	 */
	protected TextView emptyView;

	protected boolean isLoaded = false;

	protected TextView noContent;

	public boolean isShowNoContent = false;

	protected LinearLayout mLoadAndEmptyLinela;

	protected LinearLayout noContentLinela;

	/**
	 * Progress bar
	 */
	protected ProgressBar progressBar;

	/**
	 * Whether or not the list is shown
	 */
	protected boolean listShown;

	protected DisplayImageOptions options;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(AttendItemListFragment, "onCreate");
		setHasOptionsMenu(true);
	}

	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(AttendItemListFragment, "onCreateView");
		return inflater.inflate(R.layout.list_attend, container, false);
	}

	/**
	 * 可能调用getListView()需要确保组件被创建
	 */
	@Override
	public void onViewCreated(View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(AttendItemListFragment, "onViewCreated");

		listView = (StickyListHeadersListView) view
				.findViewById(android.R.id.list);

		// The image loader keeps loading while scrolling but pauses during a fling.
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(),
				false, true);
		listView.setOnScrollListener(listener);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((StickyListHeadersListView) parent, view,
						position, id);
			}
		});

		mLoadAndEmptyLinela = (LinearLayout) view
				.findViewById(R.id.load_and_empty_linela);
		progressBar = (ProgressBar) view.findViewById(R.id.pb_loading);
		emptyView = (TextView) view.findViewById(android.R.id.empty);
		noContent = (TextView) view.findViewById(R.id.no_content);
		// Starts disabled; it becomes tappable only once something enables it, and tapping
		// disables it again so one tap triggers one refresh.
		noContent.setEnabled(false);
		noContent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				noContent.setEnabled(false);
				noContent.setText("暂无内容");
				progressBar.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// Must run after listView is assigned; createAdapter wraps getListView(), which is null
		// until then.
		configureList(getActivity(), getListView());
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(AttendItemListFragment, "onActivityCreated");

		// Items survive when the view is recreated, so a list that already has data is shown
		// without waiting for the loader.
		if (!items.isEmpty())
			setListShown(true, false);

		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.loading)
			.showImageForEmptyUri(R.drawable.loading)
			.showImageOnFail(R.drawable.loading).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
			.build();

		LogHelper.i(AttendItemListFragment,	"netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
		// 0: no network
		if(NetworkUtil.getNetworkType(getActivity()) == 0) {
			setEmptyText(R.string.network_err);
			// Set before the call so setListShown takes its "already shown" path and shows the
			// empty view with the error text.
			listShown = true;
			setListShown(true, false);
		} else {
			LogHelper.i(AttendItemListFragment, "initLoader");
			getLoaderManager().initLoader(0, null, this);
		}
	}

	public void onDestroyView() {
		// Resetting this keeps the next view from skipping its first show transition because of a
		// stale flag.
		listShown = false;
		emptyView = null;
		progressBar = null;
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Configure adapter for list
	 *
	 * @param activity
	 * @param list
	 */
	protected void configureList(final Activity activity,
			final StickyListHeadersListView list) {
		list.setAdapter(createAdapter());
	}

	/**
	 * Force a refresh of the items displayed by starting the loader
	 */
	protected void forceRefresh() {
		final Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	/**
	 * Refresh the list
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * Refresh the list
	 *
	 * @param args
	 */
	private void refresh(final Bundle args) {
		// Does nothing once the fragment is detached, since getLoaderManager needs an activity.
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	public void onLoadFinished(final Loader<List<E>> loader, 
			final List<E> items) {
		LogHelper.i(AttendItemListFragment, "onLoadFinished");
		isLoaded = true;
		// Reading the exception also clears it on a ThrowableLoader, so it is reported once per
		// load.
		final Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			// On error the previous items stay in place, and the list or empty view is shown
			// rather than the spinner.
			showList();
		} else {
			this.items = items;
			// Assumes the list adapter is the HeaderFooterListAdapter set in configureList; a
			// different adapter makes this cast fail.
			final SingleTypeAdapter<E> adapter = (SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter();
			adapter.setItems(items.toArray());
			showList();
		}
	}

	public void onLoaderReset(final Loader<List<E>> loader) {
		// Intentionally left blank
	}

	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Create adapter to display items
	 *
	 * @param items Items currently displayed in the list
	 *
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Create adapter for displaying items in a list
	 *
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(AttendItemListFragment, "createAdapter");
		final SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(
				getListView(), wrapped);
	}

	protected Exception getException(final Loader<List<E>> loader) {
		if (loader instanceof ThrowableLoader) {
			final ThrowableLoader<List<E>> throwableLoader = (ThrowableLoader<List<E>>) loader;
			return throwableLoader.clearException();
		} else
			return null;
	}

	/**
	 * Show the list.
	 * If the fragment is resumed then the transition will be animated, if not
	 * the transition will not be animated.
	 */
	protected void showList() {
		setListShown(true, isResumed());
	}

	/**
	 * Refresh the list with the progress bar visible
	 */
	protected void refreshWithProgress() {
		// items starts as Collections.emptyList(), and clear() on it is allowed only while empty;
		// a loader result that cannot be modified would throw here.
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * Get error message for exception if one occurred during loading
	 *
	 * @param exception
	 * @return resource id
	 */
	protected abstract int getErrorMessage(final Exception exception);

	/**
	 * Get list view
	 *
	 * @return list view
	 */
	public StickyListHeadersListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter
	 *
	 * @return list adapter or null if the list view does not exist
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	/**
	 * Set adapter on list.
	 *
	 * @param adapter
	 *
	 * @return this fragment
	 */
	protected AttendItemListFragment<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Fade in view when animating, otherwise clear its animation
	 *
	 * @param view
	 * @param animate
	 * @return this fragment
	 */
	private AttendItemListFragment<E> fadeIn(final View view,
			final boolean animate) {
		if (view != null)
			if (animate) {
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			} else
				view.clearAnimation();
		return this;
	}

	/**
	 * Show view and return this fragment
	 *
	 * @param view
	 * @return this fragment
	 */
	private AttendItemListFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	/**
	 * Hide view and return this fragment
	 *
	 * @param view
	 * @return this fragment
	 */
	private AttendItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not the list is shown or the progress indicator is shown
	 *
	 * @param shown
	 * @return this fragment
	 */
	public AttendItemListFragment<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set whether or not the list is shown or the progress indicator is shown
	 *
	 * @param shown
	 * @param animate
	 * @return this fragment
	 */
	public AttendItemListFragment<E> setListShown(boolean shown,
			final boolean animate) {
		if (!isUsable())
			return this;
		// Calling again with the same state still refreshes which of list, empty text and
		// no-content hint is visible, because the item count may have changed.
		if (shown == listShown) {
			if (shown) {
				if (items.isEmpty()) {
					LogHelper.i(AttendItemListFragment, "setListShown 11");
					hide(listView).show(emptyView);
					progressBar.setVisibility(View.GONE);
					noContent.setVisibility(View.GONE);
					mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
				} else {
					LogHelper.i(AttendItemListFragment, "setListShown 22");
					progressBar.setVisibility(View.GONE);
					hide(emptyView).show(listView);
					int size = items.size();
					LogHelper.i(AttendItemListFragment, "size: " + size);
					mLoadAndEmptyLinela.setVisibility(View.GONE);

					// isShowNoContent lets a subclass keep the no-content hint visible even when
					// items exist.
					if (isShowNoContent) {
						noContent.setVisibility(View.VISIBLE);
					} else {
						noContent.setVisibility(View.GONE);
					}
				}
			}
			return this;
		}

		listShown = shown;

		// The state changed: show the list when there are items, otherwise the empty area; passing
		// false shows only the progress bar.
		if (shown) {
			if (!items.isEmpty()) {
				LogHelper.i(AttendItemListFragment, "setListShown 33");
				if (noContent.getVisibility() == View.VISIBLE) {
					LogHelper.i(AttendItemListFragment, "noContent VISIBLE");
					noContent.setVisibility(View.GONE);
				}
				hide(progressBar).hide(emptyView).fadeIn(listView, animate)
						.show(listView);
				mLoadAndEmptyLinela.setVisibility(View.GONE);

				int size = items.size();
				LogHelper.i(AttendItemListFragment, "size: " + size);
			} else {
				LogHelper.i(AttendItemListFragment, "setListShown 44");
				hide(progressBar).hide(listView).fadeIn(emptyView, animate)
						.show(emptyView);
				mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
				// The empty view was just shown, so this branch runs; the empty text is then
				// hidden again and replaced by the no-content hint.
				if (emptyView.getVisibility() == View.VISIBLE) {
					noContent.setVisibility(View.VISIBLE);
					noContent.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				} else {
					noContent.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}
			}
		} else {
			// Only the progress bar is shown; mLoadAndEmptyLinela keeps its last visibility, so it
			// must already be visible for the spinner to appear.
			hide(listView).hide(emptyView).fadeIn(progressBar, animate)
					.show(progressBar);
		}
		return this;
	}

	/**
	 * Set the empty text
	 *
	 * @param message
	 * @return this fragment
	 */
	protected AttendItemListFragment<E> setEmptyText(final String message) {
		if (emptyView != null)
			emptyView.setText(message);
		return this;
	}

	/**
	 * Set the empty text
	 *
	 * @param resId
	 * @return this fragment
	 */
	protected AttendItemListFragment<E> setEmptyText(final int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	/**
	 * Callback for when a list item is clicked
	 *
	 * Subclasses should override this method to handle list item clicks
	 *
	 * @param list
	 * @param v
	 * @param position
	 * @param id
	 */
	public void onListItemClick(final StickyListHeadersListView list,
			final View v, final int position, final long id) {
		// Override to react to item click
	}

	/**
	 * Is this fragment still part of an activity and usable from the UI thread?
	 *
	 * @return true if usable, false otherwise
	 */
	protected boolean isUsable() {
		// True only while attached to an activity; loader and view work is skipped otherwise.
		return getActivity() != null;
	}
}
