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
import android.widget.ListView;
import android.widget.TextView;

import com.btten.toolkit.pulldownlistview.PullDownRefreshView;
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

/**
 * Same loading flow as NoContentItemListFragment. Here the list is taken from the pull-to-refresh
 * container, and setListShown compares against listShown to tell a state change from a repeated
 * call.
 */
public abstract class NoticeSendItemList<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	private static final String FORCE_REFRESH = "forceRefresh";

	private static final String NoticeSendItemList = "NoticeSendItemList ";

	protected List<E> items = Collections.<E> emptyList();

	protected PullDownRefreshView refreshView;

	protected TextView mNetWorkError;

	protected TextView mNoRecipeImageView;

	protected ListView listView;

	protected DisplayImageOptions options;

	/**
	 * Is the list currently shown?
	 */
	protected boolean listShown;

	protected boolean isLoaded = false;

	protected LinearLayout mLoadLinela, mNoRecipeLinela;

	public boolean isShowNoContent = false;

	protected static boolean isForceRefresh(final Bundle args) {
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LogHelper.i(NoticeSendItemList, "onCreate");
		setHasOptionsMenu(true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.i(NoticeSendItemList, "onCreateView");
		return inflater.inflate(R.layout.pull_refresh_nocontent, container,
				false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 * android.os.Bundle)
	 */
	@Override
	public void onViewCreated(final View v, final Bundle savedInstanceState) {

		super.onViewCreated(v, savedInstanceState);
		LogHelper.i(NoticeSendItemList, "onViewCreated");

		refreshView = (PullDownRefreshView) v
				.findViewById(R.id.pull_nocontent_refreshview);
		// The list must stay the second child, index 1, of the refresh view, or this cast fails.
		listView = (ListView) refreshView.getChildAt(1);
		mLoadLinela = (LinearLayout) v
				.findViewById(R.id.pull_nocontent_load_linela);
		mNoRecipeLinela = (LinearLayout) v
				.findViewById(R.id.pull_nocontent_nocontent_linela);
		// The empty-result text is found by the platform's empty id. mNetWorkError holds the
		// offline text.
		mNoRecipeImageView = (TextView) v.findViewById(android.R.id.empty);
		mNetWorkError = (TextView) v.findViewById(R.id.pull_nocontent_error);

		// Images keep loading while scrolling and pause only during a fling.
		final boolean pauseOnScroll = false; // or true
		final boolean pauseOnFling = true; // or false
		final PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		listView.setOnScrollListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoticeSendItemList.this.onListItemClick((ListView) parent,
						view, position, id);
			}
		});
		// configureList installs the adapter that onLoadFinished later reads back through
		// getListAdapter.
		configureList(getActivity(), getListView());
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		LogHelper.i(NoticeSendItemList, "onActivityCreated");
		// Items kept from an earlier view are redrawn at once when the view is recreated.
		if (!items.isEmpty())
			setListShown(true, false);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		LogHelper.i(
				NoticeSendItemList,
				"netwrot type: "
						+ NetworkUtil.getNetworkType(getActivity()));
		// network type 0: no connection, nothing to load
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			// listShown is set first, so setListShown takes its repeated-state branch. With no
			// items that branch shows the network-error text rather than the empty-result text.
			listShown = true;
			setListShown(true, false);
		} else {
			LogHelper.i(NoticeSendItemList, "initLoader");
			// initLoader keeps an existing loader 0. refresh restarts it to force a new load.
			getLoaderManager().initLoader(0, null, this);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.Fragment#onDestroyView()
	 */
	@Override
	public void onDestroyView() {
		listShown = false;
		// Reset so the first setListShown call on the next view counts as a change.
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Provide custom configuration to the passed list
	 * 
	 * @param activity
	 * @param listView
	 */
	protected void configureList(final Activity activity,
			final ListView listView) {

		listView.setAdapter(createAdapter());
	}

	/** 强制刷新 */
	protected void forceRefresh() {
		final Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	/** 刷新 */
	public void refresh() {
		refresh(null);
	}

	/** 刷新 */
	private void refresh(Bundle args) {
		// Without an activity there is no LoaderManager host, so the restart is skipped.
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {

		LogHelper.i(NoticeSendItemList, "onLoadFinished");
		// Set on failure as well as on success.
		isLoaded = true;
		final Exception exception = getException(loader);
		// On failure the old items remain and are redrawn after the error toast.
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();
		} else {
			// The adapter gets an array of the items, while the list is kept for the emptiness
			// checks in setListShown.
			this.items = items;

			((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
					.setItems(items.toArray());
			// A successful load takes the change branch, so an empty result shows the empty text.
			listShown = false;
			showList();
		}
	}

	/**
	 * Create adapter to display items
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {

		LogHelper.i(NoticeSendItemList, "createAdapter");
		SingleTypeAdapter<E> adapter = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				adapter);
	}

	/**
	 * Create adapter to display items
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Show list
	 */

	protected void showList() {
		// Animates only when resumed, so a result delivered while paused is not animated.
		setListShown(true, isResumed());
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> loader) {
		// Intentionally left blank
	}

	/**
	 * Show error
	 * 
	 * @param message
	 */
	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Get exception from loader
	 * 
	 * @param loader
	 * @return cause
	 */
	protected Exception getException(final Loader<List<E>> loader) {

		Exception exception = null;
		// Only a ThrowableLoader can report a failure; any other loader counts as success.
		if (loader instanceof ThrowableLoader)
			exception = ((ThrowableLoader<List<E>>) loader).clearException();
		return exception;
	}

	/**
	 * Get message for showing error
	 * 
	 * @param exception
	 * @return resource id
	 */
	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Hide current list items and show progress indicator and refresh the list
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * Get list view managed by this fragment
	 * 
	 * @return list view
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter
	 * 
	 * @return list adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {

		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	/**
	 * Set list adapter for list view
	 * 
	 * @param adapter
	 * @return this fragment
	 */
	protected NoticeSendItemList<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Fade in view
	 * 
	 * @param view
	 * @param animate
	 * @return This fragment
	 */
	private NoticeSendItemList<E> fadeIn(final View view,
			final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private NoticeSendItemList<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private NoticeSendItemList<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not list is shown or is in a state of loading
	 * 
	 * @param shown
	 * @return This fragment
	 */
	public NoticeSendItemList<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Set whether or not the list is shown or is in a state of loading
	 * 
	 * @param shown
	 * @param animate
	 * @return This fragment
	 */
	public NoticeSendItemList<E> setListShown(final boolean shown,
			final boolean animate) {
		// Loader callbacks can arrive after detach, when no view should be touched.
		if (!isUsable()) {
			return this;
		}
		// Repeated state: shown with no items shows the network-error text, and shown with items
		// shows the list. A repeated hide changes nothing.
		if (shown == listShown) {
			if (shown) {
				if (items.isEmpty()) {
					LogHelper.i(NoticeSendItemList, "setListShown 11");
					listView.setVisibility(View.GONE);
					mLoadLinela.setVisibility(View.GONE);
					mNoRecipeLinela.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.VISIBLE);
					mNoRecipeImageView.setVisibility(View.GONE);
				} else {
					LogHelper.i(NoticeSendItemList, "setListShown 22");
					listView.setVisibility(View.VISIBLE);
					mLoadLinela.setVisibility(View.GONE);
					mNoRecipeLinela.setVisibility(View.GONE);
				}
			}
		} else {
			// Real change: showing picks the list, or the empty-result text when there are no
			// items. Hiding shows the loading panel. The empty case here shows the empty-result
			// text, while the repeated case above shows the network-error text.
			listShown = shown;
			if (shown) {
				if (!items.isEmpty()) {
					LogHelper.i(NoticeSendItemList, "setListShown 33");
					listView.setVisibility(View.VISIBLE);
					mLoadLinela.setVisibility(View.GONE);
					mNoRecipeLinela.setVisibility(View.GONE);
				} else {
					LogHelper.i(NoticeSendItemList, "setListShown 44");
					listView.setVisibility(View.GONE);
					mLoadLinela.setVisibility(View.GONE);
					mNoRecipeLinela.setVisibility(View.VISIBLE);
					mNetWorkError.setVisibility(View.GONE);
					mNoRecipeImageView.setVisibility(View.VISIBLE);
				}
			} else {
				listView.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				mNoRecipeLinela.setVisibility(View.GONE);
			}
		}
		return this;
	}

	/**
	 * Is this fragment still part of an activity and usable from the UI thread?
	 * 
	 * @return true if usable, false otherwise
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

}
