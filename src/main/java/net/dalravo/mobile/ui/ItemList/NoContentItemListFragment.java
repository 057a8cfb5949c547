/*
 * Abstract list fragment that loads items of type E through the support LoaderManager and switches
 * between a list, a loading panel and an empty panel. onViewCreated binds the views from the
 * inflated layout and installs the adapter through configureList and createAdapter.
 * onActivityCreated then either shows the empty state at once when the network type is 0 or starts
 * loader 0. onLoadFinished stores the result in items, pushes it into the wrapped
 * SingleTypeAdapter and redraws through setListShown. refresh, forceRefresh and the refresh icon
 * all restart that same loader id, and subclasses supply the row adapter and the error message
 * resource.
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

public abstract class NoContentItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Key in the loader args Bundle; forceRefresh writes it as true and isForceRefresh reads it.
	 */
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Tag passed to every LogHelper call in this class.
	 */
	private static final String NoContentItemListFragment = "NoContentItemListFragment ";

	/**
	 * Starts as an immutable empty list and is replaced by the loader's list after each successful
	 * load; setListShown picks the panel from whether it is empty.
	 */
	protected List<E> items = Collections.<E> emptyList();

	protected PullDownRefreshView refreshView;

	protected LinearLayout mLookClassNotifLayout;

	protected ListView listView;

	protected DisplayImageOptions options;

	/**
	 * Is the list currently shown?
	 */
	protected boolean listShown;

	/**
	 * Set to true on the first onLoadFinished and never reset in this class.
	 */
	protected boolean isLoaded = false;

	protected LinearLayout mLoadLinela, mNoRecipeLinela;

	protected TextView mNoContentTip;

	public boolean isShowNoContent = false;

	/**
	 * True only for a non-null bundle carrying FORCE_REFRESH as true, so the null args sent by
	 * refresh() give false.
	 */
	protected static boolean isForceRefresh(final Bundle args) {
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	protected ImageView mNoContentRefreshImageview;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		LogHelper.i(NoContentItemListFragment, "onCreate");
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
		LogHelper.i(NoContentItemListFragment, "onCreateView");
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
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
		LogHelper.i(NoContentItemListFragment, "onViewCreated");

		refreshView = (PullDownRefreshView) v
				.findViewById(R.id.pull_nocontent_refreshview);
		mLookClassNotifLayout = (LinearLayout) v
				.findViewById(R.id.look_class_notif_layout);
		listView = (ListView) v.findViewById(R.id.pull_nocontent_listview);
		mLoadLinela = (LinearLayout) v.findViewById(R.id.pull_nocontent_load_linela);
		mNoRecipeLinela = (LinearLayout) v
				.findViewById(R.id.pull_nocontent_nocontent_linela);
		mNoContentRefreshImageview = (ImageView) v.findViewById(R.id.pull_nocontent_refresh_imageview);
		// Tapping the icon hides the list and empty panel and shows the loading panel before
		// restarting the loader; the next setListShown call replaces this state.
		mNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);
				mNoRecipeLinela.setVisibility(View.GONE);
				mLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		mNoContentTip = (TextView) v.findViewById(R.id.pull_nocontent_error);

		// The image loader keeps loading during a slow scroll but pauses during a fling, which
		// keeps fast scrolling responsive.
		final boolean pauseOnScroll = false; // or true
		final boolean pauseOnFling = true; // or false
		final PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);
		listView.setOnScrollListener(listener);
		// The cast to ListView holds because this listener is only attached to listView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NoContentItemListFragment.this.onListItemClick(
						(ListView) parent, view, position, id);
			}
		});
		// Must run after listView is assigned, since createAdapter wraps getListView().
		configureList(getActivity(), getListView());
	}

	/**
	 * Empty hook; subclasses override it to react to row taps.
	 */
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
		LogHelper.i(NoContentItemListFragment, "onActivityCreated");
		// items outlives onDestroyView, so a recreated view can show earlier results right away
		// without animation.
		if (!items.isEmpty())
			setListShown(true, false);

		// Image options: a stub drawable while loading, the failure drawable for an empty URI or
		// an error, memory and disk caching, and a 200 ms fade-in.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_load_faileure)
				.showImageOnFail(R.drawable.image_load_faileure)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(200)).build();
		LogHelper.i(
				NoContentItemListFragment,
				"netwrot type: "
						+ NetworkUtil.getNetworkType(getActivity()));
		// network type 0: no connection, nothing to load
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			// No loader is started here. With empty items, setListShown shows the network error
			// tip and the refresh icon, and tapping the icon starts loading.
			listShown = true;
			setListShown(true, false);
		} else {
			LogHelper.i(NoContentItemListFragment, "initLoader");
			// initLoader reuses an existing loader with id 0 and its last result, if there is one,
			// instead of starting a new load.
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

		// The adapter is built over whatever items holds at this moment, often the initial empty
		// list.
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
		// restartLoader discards any running loader 0 and starts a new one with these args;
		// nothing happens once the fragment is detached.
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader, final List<E> items) {

		LogHelper.i(NoContentItemListFragment, "onLoadFinished");
		isLoaded = true;
		// Clearing the exception here stops the same failure from being reported again on a later
		// delivery.
		final Exception exception = getException(loader);
		if (exception != null) {
			// On failure items keeps its previous value, so the list or the empty panel reflects
			// the last good load.
			showError(getErrorMessage(exception));
			showList();
		} else {
			// Both the field and the adapter get the new result; setListShown reads the field,
			// while the rows come from the adapter's array copy.
			this.items = items;

			((SingleTypeAdapter) getListAdapter().getWrappedAdapter())
					.setItems(items.toArray());
			showList();
		}
	}

	/**
	 * Create adapter to display items
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {

		LogHelper.i(NoContentItemListFragment, "createAdapter");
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
		// message is a string resource id, shown as a long toast.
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
		// Only a ThrowableLoader can carry an exception; any other loader yields null and is
		// treated as a success.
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

		// Returns null after onDestroyView. The cast relies on configureList having installed a
		// HeaderFooterListAdapter.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	/**
	 * Set list adapter for list view
	 * 
	 * @param adapter
	 * @return this fragment
	 */
	protected NoContentItemListFragment<E> setListAdapter(
			final ListAdapter adapter) {
		// Does nothing once the view is destroyed.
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
	private NoContentItemListFragment<E> fadeIn(final View view,
			final boolean animate) {
		// A null view is ignored. animate starts the platform fade_in, and otherwise any running
		// animation is cleared.
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private NoContentItemListFragment<E> show(final View view) {
		// setGone(view, false) makes the view visible, and setGone(view, true) sets it to GONE.
		ViewUtils.setGone(view, false);
		return this;
	}

	private NoContentItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not list is shown or is in a state of loading
	 * 
	 * @param shown
	 * @return This fragment
	 */
	public NoContentItemListFragment<E> setListShown(final boolean shown) {
		// Passes animate as true.
		return setListShown(shown, true);
	}

	/**
	 * Show the list when there are items, otherwise the empty view with a
	 * tip depending on the network state
	 * 
	 * @param shown
	 * @param animate
	 * @return This fragment
	 */
	public NoContentItemListFragment<E> setListShown(final boolean shown,
			final boolean animate) {
		// Leaves the views untouched while the fragment is detached.
		if (!isUsable())
			return this;

		// The panel choice depends only on items and the network type. For example, three items
		// show the list and hide both other panels.
		if (!items.isEmpty()) {
			listView.setVisibility(View.VISIBLE);
			mLoadLinela.setVisibility(View.GONE);
			mNoRecipeLinela.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			mLoadLinela.setVisibility(View.GONE);
			mNoRecipeLinela.setVisibility(View.VISIBLE);

			// With empty items and a connection (type not 0), the tip reads no_content and the
			// icon is hidden. With type 0, the tip asks the user to refresh and the icon is shown
			// so a reload can be triggered.
			if (NetworkUtil.getNetworkType(getActivity()) != 0) {
				mNoContentTip.setText(getResources().getString(
						R.string.no_content));
				mNoContentRefreshImageview.setVisibility(View.GONE);
			} else {
				mNoContentTip.setText(getResources().getString(
						R.string.network_error_to_refresh));
				mNoContentRefreshImageview.setVisibility(View.VISIBLE);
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
		// getActivity() is null before attach and after detach.
		return getActivity() != null;
	}

}
