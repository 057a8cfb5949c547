/*
 * Base for a list screen whose rows come from loader 0 and are drawn by a subclass adapter wrapped
 * in a HeaderFooterListAdapter. onViewCreated finds the list and the sign_* loading, no-content
 * and refresh panels, then installs the adapter. onActivityCreated starts the loader only when
 * NetworkUtil reports a network type other than 0. When a load finishes, the result replaces items
 * and is pushed into the wrapped adapter, and setListShown picks the visible panel from whether
 * items is empty and from the network type.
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

public abstract class SignItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {
	// -------- save refresh bundle---------------
	private static final String SignItemListFragment = "SignItemListFragment";
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * True only for a non-null bundle whose FORCE_REFRESH entry is true, as built by forceRefresh;
	 * refresh() passes null, which gives false.
	 */
	protected static boolean isForceRefresh(final Bundle args) {
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	/**
	 * list view
	 */
	protected ListView listView;

	/**
	 * Starts as the immutable shared empty list, so the first setListShown call takes its empty
	 * branch; onLoadFinished replaces it with the loader's list.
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
	protected ImageView mSignNoContentRefreshImageview;
	/**
	 * classid is null tips
	 */
	protected LinearLayout mClassIdIsNull;

	protected DisplayImageOptions options;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(SignItemListFragment, "onCreate");

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(SignItemListFragment, "onCreateView");
		// Inflated without attaching; onViewCreated expects android.R.id.list, android.R.id.empty
		// and the sign_* ids inside this layout.
		return inflater.inflate(R.layout.sign_item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(SignItemListFragment, "onViewCreated");
		listView = (ListView) view.findViewById(android.R.id.list);
		// Image loading keeps running during normal scrolling (pauseOnScroll false) and pauses
		// only while the list is flung (pauseOnFling true).
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(listener);
		// Row clicks go to onListItemClick for subclasses; the cast holds because this listener is
		// set on a ListView.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id);
			}
		});

		mSignAllLinela = (LinearLayout) view.findViewById(R.id.sign_all_linela);
		mSignAllTextView = (TextView) view.findViewById(R.id.sign_all_tips);
		mSignLoadLinela = (LinearLayout) view.findViewById(R.id.sign_load_linela);
		mSignNoContentLinela = (LinearLayout) view
				.findViewById(R.id.sign_nocontent_linela);
		mSignNoContentImageView = (TextView) view.findViewById(android.R.id.empty);
		mClassIdIsNull = (LinearLayout) view
				.findViewById(R.id.sign_no_class_layout);

		mSignNoContentRefreshLayout = (LinearLayout) view
				.findViewById(R.id.sign_refresh_layout);
		mSignNoContentRefreshImageview = (ImageView) view
				.findViewById(R.id.sign_refresh_imageview);
		// Tapping refresh hides the list and the no-content and no-class panels and shows the
		// loading panel before restarting the loader; setListShown swaps the loading panel out
		// again once the load is delivered.
		mSignNoContentRefreshImageview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listView.setVisibility(View.GONE);

				mSignNoContentLinela.setVisibility(View.GONE);
				mClassIdIsNull.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.VISIBLE);
				refresh();
			}
		});
		// Must run after listView is assigned, because createAdapter hands getListView() to
		// HeaderFooterListAdapter.
		configureList(getActivity(), getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(SignItemListFragment, "onActivityCreated");

		// items is a field that outlives the view, so a list already loaded before the view was
		// recreated is shown at once, without animation.
		if (!items.isEmpty()) {
			setListShown(true, false);
		}
		// Images use the loading drawable as placeholder, for an empty URI and on failure, are
		// cached in memory and on disk, and fade in over 200 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		
		LogHelper.i(SignItemListFragment, "netwrot type: "
				+ NetworkUtil.getNetworkType(getActivity()));
		// With type 0 no loader is started; items is still empty, so setListShown takes its empty
		// branch, sees type 0 again and shows the refresh layout instead of the empty text.
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			// no network: show the empty view with the refresh button
			listShown = true;
			setListShown(true, false);
		} else {
			LogHelper.i(SignItemListFragment, "initLoader");
			// Null args make isForceRefresh false for the first load; initLoader reuses an
			// existing loader with id 0 instead of creating a new one.
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		// After this, getListAdapter returns null and setListAdapter does nothing; items is kept
		// for the next view.
		listShown = false;
		listView = null;
		super.onDestroyView();
	}

	protected void configureList(final Activity activity,
			final ListView listView) {
		listView.setAdapter(createAdapter());
	}

	/**
	 * Same restart as refresh(), but the bundle makes isForceRefresh return true.
	 */
	protected void forceRefresh() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	/**
	 * Refresh the list
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * Does nothing while detached; restartLoader discards any loader with id 0 and builds a new
	 * one through this class's onCreateLoader callback.
	 */
	private void refresh(final Bundle args) {
		if (isUsable()) {
			getLoaderManager().restartLoader(0, args, this);
		}
	}

	/**
	 * On an exception from a ThrowableLoader, a long toast shows the subclass's message and the
	 * previous items stay. Otherwise the field and the wrapped adapter both take the new list. In
	 * both cases showList chooses the panel from the resulting items.
	 */
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(SignItemListFragment, "onLoadFinished");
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

	/**
	 * Create adapter
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {

		LogHelper.i(SignItemListFragment, "createAdapter");
		// Built from the current items, which are empty on first view creation unless a load
		// already finished; later results reach it through setItems rather than a new adapter.
		final SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	};

	/**
	 * Create adapter
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(
			final List<E> items);

	protected void showList() {
		// The panel choice in setListShown depends only on items and the network type.
		setListShown(true, isResumed());
	}

	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Only a ThrowableLoader can report an error; any other loader yields null, so onLoadFinished
	 * treats its result as success.
	 */
	protected Exception getException(final Loader<List<E>> loader) {
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<List<E>>) loader)
				.clearException() : null;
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
		// The cast assumes the adapter installed by configureList is still in place.
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	protected SignItemListFragment<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Plays the platform fade-in when animate is set, otherwise cancels any running animation; a
	 * null view is ignored.
	 */
	private SignItemListFragment<E> fadeIn(final View view,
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

	private SignItemListFragment<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private SignItemListFragment<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	public SignItemListFragment<E> setListShown(boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Acts only with an activity attached. Non-empty items show the list and hide the loading and
	 * no-content panels. Empty items hide the list and the loading panel and show no-content,
	 * containing the empty text when the network type is non-zero or the refresh layout when it is
	 * 0. Example: a successful load of zero rows on network type 1 shows the empty text with no
	 * refresh button.
	 */
	public SignItemListFragment<E> setListShown(boolean shown, boolean animate) {
		if (isUsable()) {
			if (!items.isEmpty()) {
				LogHelper.i(SignItemListFragment, "setListShown 33");
				listView.setVisibility(View.VISIBLE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.GONE);
			} else {
				LogHelper.i(SignItemListFragment, "setListShown 44");
				listView.setVisibility(View.GONE);
				mSignLoadLinela.setVisibility(View.GONE);
				mSignNoContentLinela.setVisibility(View.VISIBLE);

				if (NetworkUtil.getNetworkType(getActivity())!=0) {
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

	public void onListItemClick(final ListView l, final View v,
			final int position, final long id) {
		// Ignored
	}

	/**
	 * Being attached to an activity is the only test; refresh and setListShown depend on it.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}

}
