package net.dalravo.mobile.ui;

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
import android.widget.ProgressBar;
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
import net.dalravo.mobile.utils.LogHelper;

/**
 * Base list fragment that loads a List<E> through loader id 0 and switches between progress, empty
 * and list views; subclasses supply the adapter and the error messages.
 */
public abstract class RefreshItemListFrament<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	/**
	 * Starts as an immutable empty list, so items.clear() in refreshWithProgress throws until a
	 * loader has delivered a list.
	 */
	protected List<E> items = Collections.emptyList();

	protected DisplayImageOptions options;

	protected TextView noContent;
	protected TextView emptyView;
	protected LinearLayout noContentLinela;
	protected ProgressBar progressBar;
	protected ListView listView;
	protected LinearLayout mLoadAndEmptyLinela;
	protected boolean listShown;
	protected boolean isLoaded = false;
	public boolean isShowNoContent=false;

	private static final String RefreshItemListFrament = "RefreshItemListFrament";

	private static final String FORCE_REFRESH = "forceRefresh";

	protected abstract int getErrorMessage(Exception exception);

	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	protected static boolean isForceRefresh(final Bundle bundle) {
		// A null bundle, as sent by refresh(), counts as a non-forced refresh.
		return bundle != null && bundle.getBoolean(FORCE_REFRESH, false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LogHelper.i(RefreshItemListFrament, "onCreate");

		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		LogHelper.i(RefreshItemListFrament, "onCreateView");
		return inflater.inflate(R.layout.item_list, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		LogHelper.i(RefreshItemListFrament, "onViewCreated");

		listView = (ListView) view.findViewById(android.R.id.list);
		PauseOnScrollListener listener = new PauseOnScrollListener(
				ImageLoader.getInstance(), false, true);
		listView.setOnScrollListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				onListItemClick((ListView) parent, view, position, id);

			}
		});
        
		
		 mLoadAndEmptyLinela=(LinearLayout) view.findViewById(R.id.load_and_empty_linela);
		 progressBar=(ProgressBar) view.findViewById(R.id.pb_loading);
		 emptyView=(TextView) view.findViewById(android.R.id.empty);
		 noContent=(TextView) view.findViewById(R.id.no_content);
		 // Disabled until a retry makes sense; the click handler turns it off again so one click
		 // starts only one refresh.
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
		 
		// Must run after listView is assigned, because createAdapter wraps getListView().
		configureList(getActivity(), getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		LogHelper.i(RefreshItemListFrament, "onActivityCreated");

		// Restores the list right away when items survived from before the view was rebuilt.
		if (!items.isEmpty())
			setListShown(true, false);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.loading)
				.showImageForEmptyUri(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(200))
				.build();
		
		LogHelper.i(RefreshItemListFrament, "netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
		// Network type 0 skips the loader entirely; listShown is set first so setListShown takes
		// the same-state branch and shows the empty view with the error text.
		if (NetworkUtil.getNetworkType(getActivity()) ==0) {
			setEmptyText(R.string.network_err);
			listShown = true;
			setListShown(true, false);
		} else {
		    LogHelper.i(RefreshItemListFrament, "initLoader");
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		// Reset so the next setListShown after the view is recreated is treated as a state change.
		listShown = false;
		emptyView = null;
		progressBar = null;
		listView = null;

		super.onDestroyView();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {

	}

	protected void configureList(final Activity activity,
			final ListView listView) {
		listView.setAdapter(createAdapter());
	}

	protected void forceRefresh() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	public void refresh() {
		refresh(null);
	}

	private void refresh(final Bundle bundle) {
		if (!isUsable())
			return;

		// Restarting with the same id drops any earlier load; the bundle reaches the loader so it
		// can see FORCE_REFRESH.
		getLoaderManager().restartLoader(0, bundle, this);
	}

	@Override
	public void onLoadFinished(final Loader<List<E>> loader,
			final List<E> items) {
		LogHelper.i(RefreshItemListFrament, "onLoadFinished");
		isLoaded = true;
		// The exception is cleared as it is read, so a redelivered result does not toast again.
		final Exception exception = getException(loader);
		if (exception != null) {
			// On error the old items stay in place and only the view state is refreshed.
			showError(getErrorMessage(exception));
			showList();
			return;
		}

		// The wrapped adapter receives an array copy, so later changes to this list do not reach
		// the adapter until setItems is called again.
		this.items = items;

		((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter())
				.setItems(items.toArray());

		showList();
	}

	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(RefreshItemListFrament, "createAdapter");
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(
				getListView(), createAdapter(items));
	}

	protected void showList() {
		// Animates only while resumed, so a load finishing in the background switches views
		// without a fade.
		setListShown(true, isResumed());
	}

	@Override
	public void onLoaderReset(final Loader<List<E>> loader) {
	}

	protected void showError(final int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Get exception from loader
	 * <p>
	 * This will clear the exception so that it's not processed again
	 * 
	 * @param loader
	 * @return exception or null
	 */
	protected Exception getException(final Loader<List<E>> loader) {
		return loader instanceof ThrowableLoader<?> ? ((ThrowableLoader<?>) loader)
				.clearException() : null;
	}

	protected void refreshWithProgress() {
		// Clears the list that the current adapter data came from, so the empty or progress state
		// is based on the cleared list.
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * Get list view backing this fragment
	 * 
	 * @return list view
	 */
	public ListView getListView() {
		return listView;
	}

	/**
	 * Get list adapter backing this fragment
	 * 
	 * @return List adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	/**
	 * Set the adapter backing this fragment's list
	 * 
	 * @param adapter
	 * @return this fragment
	 */
	protected RefreshItemListFrament<E> setListAdapter(final ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * Fade in given view that is currently hidden
	 * 
	 * @param view
	 * @param animate
	 * @return this fragment
	 */
	private RefreshItemListFrament<E> fadeIn(final View view, final boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	/**
	 * Show given view
	 * <p>
	 * The currently visible view will be determined by examining the
	 * {@link View#GONE} visibility flag.
	 * 
	 * @param view
	 * @return This fragment
	 */
	private RefreshItemListFrament<E> show(final View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	/**
	 * Hide given view
	 * <p>
	 * The currently visible view will be determined by examining the
	 * {@link View#GONE} visibility flag.
	 * 
	 * @param view
	 * @return This fragment
	 */
	private RefreshItemListFrament<E> hide(final View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Control whether the list is being displayed.
	 * <p>
	 * You can make it not displayed if you are waiting for the initial data to
	 * show in it. During this time an indeterminant progress indicator will be
	 * shown instead.
	 * 
	 * @param shown
	 * @return This fragment
	 */
	public RefreshItemListFrament<E> setListShown(final boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Control whether the list is being displayed.
	 * <p>
	 * You can make it not displayed if you are waiting for the initial data to
	 * show in it. During this time an indeterminant progress indicator will be
	 * shown instead.
	 * <p>
	 * If the fragment is resumed this will animate the current visible view,
	 * whether that is the progress, list, or empty views, out and the given
	 * view in.
	 * 
	 * @param shown
	 * @param animate
	 * @return This fragment
	 */
	public RefreshItemListFrament<E> setListShown(boolean shown, boolean animate) {
		// Returns without changes once detached, because the views and resources used below need
		// an Activity.
		if (!isUsable())
			return this;
		// When the state does not change, only the empty/list choice is re-applied; this lets a
		// refreshed dataset swap views without a transition.
		if (shown == listShown) {
			if (shown) {
				if (items.isEmpty()) {
 
				    LogHelper.i(RefreshItemListFrament, "setListShown 11");
					hide(listView).show(emptyView);
					progressBar.setVisibility(View.GONE);
					noContent.setVisibility(View.GONE);
					mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
				} else {
					    LogHelper.i(RefreshItemListFrament, "setListShown 22");
					    progressBar.setVisibility(View.GONE);
						hide(emptyView).show(listView);
						int size = items.size();
						LogHelper.i(RefreshItemListFrament,
						"size: " + size);
						mLoadAndEmptyLinela.setVisibility(View.GONE);
						
						
					if(isShowNoContent){
						noContent.setVisibility(View.VISIBLE);
					}else{
						noContent.setVisibility(View.GONE);
					}

				}
			}
			return this;
		}
		listShown = shown;
		if (shown) {
			if (!items.isEmpty()) {
			    LogHelper.i(RefreshItemListFrament, "setListShown 33");
				if (noContent.getVisibility()==View.VISIBLE) {

				    LogHelper.i(RefreshItemListFrament, "noContent VISIBLE");
					noContent.setVisibility(View.GONE);
				}
				// Chained calls run left to right: progress and empty view are hidden before the
				// list fades in.
				hide(progressBar).hide(emptyView).fadeIn(listView, animate)
						.show(listView);
				mLoadAndEmptyLinela.setVisibility(View.GONE);
				
				int size=items.size();
				LogHelper.i(RefreshItemListFrament, "size: "+size);


			} else {
			    LogHelper.i(RefreshItemListFrament, "setListShown 44");
				hide(progressBar).hide(listView).fadeIn(emptyView, animate)
						.show(emptyView);
				mLoadAndEmptyLinela.setVisibility(View.VISIBLE);
				
				// emptyView was just shown, so this branch always runs: the tappable noContent row
				// replaces emptyView and the spinner.
				if (emptyView.getVisibility()==View.VISIBLE) {
					noContent.setVisibility(View.VISIBLE);
					noContent.setEnabled(true);
					progressBar.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}else{
					noContent.setVisibility(View.GONE);
					progressBar.setVisibility(View.GONE);
					emptyView.setVisibility(View.GONE);
				}

			}
		} else {
			hide(listView).hide(emptyView).fadeIn(progressBar, animate)
					.show(progressBar);
		}

		return this;
	}

	/**
	 * Set empty text for list
	 * 
	 * @param text
	 * @return This fragment
	 */
	protected RefreshItemListFrament<E> setEmptyText(final String text) {
		if (emptyView != null)
			emptyView.setText(text);
		return this;
	}

	/**
	 * Set empty text for list
	 * 
	 * @param resId
	 * @return This fragment
	 */
	protected RefreshItemListFrament<E> setEmptyText(final int resId) {
		if (emptyView != null)
			emptyView.setText(resId);
		return this;
	}

	protected boolean isUsable() {
		return getActivity() != null;
	}
}
