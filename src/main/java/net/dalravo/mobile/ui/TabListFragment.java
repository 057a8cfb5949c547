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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrivo.cehomesdk.uicomp.pulltorefresh.PullToRefreshScrollView;
import com.github.kevinsawicki.wishlist.SingleTypeAdapter;
import com.github.kevinsawicki.wishlist.Toaster;
import com.github.kevinsawicki.wishlist.ViewUtils;
import com.markupartist.android.widget.ActionBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.List;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.autoupdate.internal.NetworkUtil;
import net.dalravo.mobile.utils.LogHelper;
import net.dalravo.mobile.widget.xml.MyListView;

/**
 * Fragment to display a list of items
 * 
 * 
 * @param <E>
 *            type of list item
 */
public abstract class TabListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {

	private static final String TabListFragment = "TabListFragment";
	/**
	 * Flag to indicate refresh force
	 */
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Items currently displayed
	 */
	protected List<E> items = Collections.emptyList();

	/**
	 * List view widget
	 */
	protected MyListView mListView;

	/**
	 * Indicator that the items have been successfully loaded
	 */
	protected boolean isLoaded = false;

	protected PullToRefreshScrollView  mRefreshView;
	protected LinearLayout chat_layout;

	protected boolean listShown;

	protected RelativeLayout notice_layout;
	protected RelativeLayout recipe_layout;
	protected View line_tab_chat;
	protected RelativeLayout leave_layout;
	protected DisplayImageOptions options;
	protected LinearLayout mChatLoadLayout;
	
	protected TextView chat_listview_title;
	
	protected TextView chat_listview_content;
	protected TextView chat_listview_createtime;
	protected TextView chat_news_tv;
	
	protected LinearLayout mNetworkErrorLayout;
	public boolean isShowNoContent = false;
	/**
	 * Refresh the list
	 */
	protected void forceRefresh() {
		Bundle bundle = new Bundle();
		bundle.putBoolean(FORCE_REFRESH, true);
		refresh(bundle);
	}

	/**
	 * Check if force refresh is active in the provided arguments
	 * 
	 * @param args
	 * @return true if forced, false otherwise
	 */
	protected static boolean isForceRefresh(Bundle args) {
		// A null bundle, as sent by refresh(), counts as not forced.
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(TabListFragment, "onCreate");
		setHasOptionsMenu(true);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.i(TabListFragment, "onCreateView");
		return inflater.inflate(R.layout.tab_chat, container, false);  
						
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(TabListFragment, "onViewCreated");
		ActionBar actionBar = (ActionBar) view.findViewById(R.id.action_bar);
		actionBar.setCenterTitle("消息");
		mChatLoadLayout = (LinearLayout)view.findViewById(R.id.chat_load_layout);
		chat_layout = (LinearLayout)view.findViewById(R.id.chat_layout);
		line_tab_chat = view.findViewById(R.id.line_tab_chat);
		 notice_layout=(RelativeLayout) view.findViewById(R.id.notice_layout);
		 recipe_layout=(RelativeLayout) view.findViewById(R.id.recipe_layout);
		 leave_layout=(RelativeLayout)view.findViewById(R.id.leave_layout);
		 mRefreshView =  (PullToRefreshScrollView)view.findViewById(R.id.tab_refreshview);
		 mNetworkErrorLayout=(LinearLayout) view.findViewById(R.id.network_error_chat_layout);
		 mListView = (MyListView)view.findViewById(R.id.chat_listview);
		 chat_listview_title = (TextView)view.findViewById(R.id.chat_listview_title);
		 chat_listview_content = (TextView)view.findViewById(R.id.chat_listview_content);
		 chat_listview_createtime = (TextView)view.findViewById(R.id.chat_listview_createtime);
		 chat_news_tv = (TextView)view.findViewById(R.id.chat_news_tv);
		 
		// Pauses image loading during a fling (pauseOnScroll false, pauseOnFling true) so list
		// scrolling stays smooth.
		PauseOnScrollListener listener = new PauseOnScrollListener(ImageLoader.getInstance(), false, true);
		mListView.setOnScrollListener(listener);
		 mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							onListItemClick((ListView) parent, view, position, id);
						}

					});
			// Must run after mListView is bound above, because getListView() returns that field
			// and the adapter wraps it.
			configureList(getActivity(),getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(TabListFragment, "onActivityCreated");
		// A retained fragment that already has items shows them at once without the fade
		// animation.
		if (!items.isEmpty())	
			setListShown(true, false);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.loading)
		.showImageForEmptyUri(R.drawable.loading)
		.showImageOnFail(R.drawable.loading)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.displayer(new FadeInBitmapDisplayer(200))
		.build();
 	}

	@Override
	public void onDestroyView() {
		listShown = false;
		// Dropping the view reference makes getListAdapter() return null and setListAdapter() do
		// nothing until the view is created again.
		mListView = null;
		super.onDestroyView();
	}

	/**
	 * List item click event
	 * 
	 * @param l
	 *            list view
	 * @param v
	 *            item view
	 * @param position
	 *            position of item in list
	 * @param id
	 *            database id for row if available, -1 otherwise
	 */
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Nothing to do
	}

	/**
	 * Configure list after view has been created
	 * 
	 * @param activity
	 * @param listView
	 */
	protected void configureList(Activity activity, ListView listView) {
		listView.setAdapter(createAdapter());
	}

	/**
	 * Create the list adapter for the given items
	 * 
	 * @param items
	 * @return list adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Wraps the subclass adapter in a HeaderFooterListAdapter. onLoadFinished casts
	 * getListAdapter() back to this type, so any other adapter set on the list would break that
	 * cast.
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(TabListFragment, "createAdapter");
		SingleTypeAdapter<E> wrapped = createAdapter(items);
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
	}

	/**
	 * Refresh the list
	 */
	public void refresh() {
		refresh(null);
	}

	private void refresh(Bundle args) {
		// After detach, getActivity() is null and the restart is skipped without any error.
		if (isUsable())
			getLoaderManager().restartLoader(0, args, this);
	}

	/**
	 * Show list and hide progress
	 */
	protected void showList() {
		setListShown(true, isResumed());
	}

	/**
	 * On error the current items and adapter stay as they are; only a toast is shown. isLoaded is
	 * set even in that case.
	 */
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(TabListFragment, "onLoadFinished");
		isLoaded = true;

		// Error case
		Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			showList();
			return;
		}

		this.items = items;
		SingleTypeAdapter<E> adapter = (SingleTypeAdapter<E>) getListAdapter()
				.getWrappedAdapter();
		// The adapter receives an array copy of the list, so later changes to this.items are not
		// reflected until the next load.
		adapter.setItems(items.toArray());

		showList();
	}

	public void onLoaderReset(Loader<List<E>> loader) {
		// Nothing to do
	}

	protected void showError(int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Get message for given exception
	 * 
	 * @param e
	 * @return resource id
	 */
	protected abstract int getErrorMessage(Exception e);

	/**
	 * Get exception from loader
	 * 
	 * @param loader
	 * @return exception or null
	 */
	protected Exception getException(Loader<List<E>> loader) {
		// Reads the exception and clears it, so the same failure is reported only once per load.
		return loader instanceof ThrowableLoader ? ((ThrowableLoader<List<E>>) loader)
				.clearException() : null;
	}

	/**
	 * Refresh the list with the progress visible
	 */
	protected void refreshWithProgress() {
		// Throws UnsupportedOperationException while items is still the initial
		// Collections.emptyList().
		items.clear();
		setListShown(false);
		refresh();
	}

	/**
	 * get list view
	 * 
	 * @return list view
	 */
	public ListView getListView() {
		return mListView;
	}

	/**
	 * Get adapter for list
	 * 
	 * @return adapter
	 */
	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return mListView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) mListView
				.getAdapter() : null;
	}
	

	/**
	 * Set adapter for list
	 * 
	 * @param adapter
	 * @return this fragment
	 */
	protected TabListFragment<E> setListAdapter(ListAdapter adapter) {
		if (mListView != null)
			mListView.setAdapter(adapter);
		return this;
	}
	
	

	private TabListFragment<E> fadeIn(View view, boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private TabListFragment<E> show(View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private TabListFragment<E> hide(View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	/**
	 * Set whether or not the list is shown
	 * 
	 * @param shown
	 * @return this fragment
	 */
	public TabListFragment<E> setListShown(boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Only item presence decides visibility; the shown and animate flags do not change the result.
	 * With items, the error bar appears only when the network type is 0.
	 */
	public TabListFragment<E> setListShown(boolean shown, boolean animate) {
		if (!isUsable())
			return this;
		if (!items.isEmpty()) {
			hide(mChatLoadLayout).show(mListView).show(mRefreshView);
			if(NetworkUtil.getNetworkType(getActivity()) == 0){
				if(items.size() > 0){
					mNetworkErrorLayout.setVisibility(View.VISIBLE);
				}
			}else{
				mNetworkErrorLayout.setVisibility(View.GONE);
			}
		} else {
			hide(mChatLoadLayout).hide(mListView).hide(mNetworkErrorLayout).show(mRefreshView);
		}
		return this;
	}

	/**
	 * Is this fragment still part of an activity?
	 * 
	 * @return true if still part of an activity, false otherwise
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}
}
