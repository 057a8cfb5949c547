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
import android.widget.Button;
import android.widget.EditText;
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

/**
 * Fragment to display items from a list
 * 
 * @param <E>
 */
public abstract class CommentItemListFragment<E> extends Fragment implements
		LoaderManager.LoaderCallbacks<List<E>> {
	/**
	 * Log tag for this class.
	 */
	private static final String CommentItemListFragment = "CommentItemListFragment";
	
	private static final String FORCE_REFRESH = "forceRefresh";

	/**
	 * Static convenience method to determine if the {@link #FORCE_REFRESH} key
	 * is true in the bundle
	 * 
	 * @param args
	 * @return true if the key is in the bundle and is true, false, otherwise
	 */
	protected static boolean isForceRefresh(Bundle args) {
		// A null bundle, as passed by refresh(), counts as no forced refresh.
		return args != null && args.getBoolean(FORCE_REFRESH, false);
	}

	/** List items */
	protected List<E> items = Collections.emptyList();
	
	/** Comment Edit */
	protected LinearLayout mCommentLoadLinela;
	protected LinearLayout mCommentNoContentLinela;
	protected TextView mCommentNoContentImageView;
	protected TextView mCommentNetWorkError;
	protected LinearLayout mCommentcommentLinela;
	protected EditText mCommentContent;
	protected Button mCommentBtn;


	/** True if list has been shown */
	protected boolean listShown;

	/** List view showing the items */
	protected ListView listView;

	/** True once a load has finished */
	protected boolean isLoaded = false;
	
	/** show no content tip */
	public boolean isShowNoContent = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogHelper.i(CommentItemListFragment, "onCreate");
		setHasOptionsMenu(true);
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogHelper.i(CommentItemListFragment, "onCreateView");
		// The layout must provide every view id looked up in onViewCreated.
		return inflater.inflate(R.layout.comment_item_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		LogHelper.i(CommentItemListFragment, "onViewCreated");
		listView = (ListView)view.findViewById(R.id.comment_list);
		
		
		// 快速滑动时暂停加载图片
        boolean pauseOnScroll = false;
        // Images keep loading during a normal scroll and pause only while the list flings.
        boolean pauseOnFling = true;
        PauseOnScrollListener listener = new PauseOnScrollListener(  
                ImageLoader.getInstance(), pauseOnScroll, pauseOnFling);  
        listView.setOnScrollListener(listener);  
        // 设置item点击监听 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				CommentItemListFragment.this.onListItemClick(
						(ListView) parent, view, position, id);
			}
		});
		
		mCommentLoadLinela = (LinearLayout)view.findViewById(R.id.comment_load_linela);
		mCommentNoContentLinela = (LinearLayout)view.findViewById(R.id.comment_nocontent_linela);
		mCommentNoContentImageView = (TextView)view.findViewById(android.R.id.empty);
		mCommentNetWorkError = (TextView)view.findViewById(R.id.comment_nocontent_error);
		mCommentcommentLinela = (LinearLayout)view.findViewById(R.id.comment_forum_edit_linela);
		mCommentContent = (EditText)view.findViewById(R.id.comment_forum_content);
		mCommentBtn = (Button)view.findViewById(R.id.comment_send_btn);
		mCommentBtn.setEnabled(true);
		mCommentBtn.setClickable(true);
		
		// Must run after listView is assigned, because createAdapter wraps getListView().
		configureList(getActivity(), getListView());
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		LogHelper.i(CommentItemListFragment, "onActivityCreated");
		// Items kept from an earlier load survive when the view is rebuilt for the same fragment,
		// so show them at once without animation.
		if (!items.isEmpty())
			setListShown(true, false);
		// Image options for subclasses' adapters, rebuilt each time the activity is created. The
		// same loading drawable stands in during download, for an empty URI and on failure, and
		// images fade in over 200 ms.
		options = new DisplayImageOptions.Builder()  
        .showStubImage(R.drawable.loading)          //设置图片下载期间显示的图片  
        .showImageForEmptyUri(R.drawable.loading)  //设置图片Uri为空或是错误的时候显示的图片  
        .showImageOnFail(R.drawable.loading)       //设置图片加载或解码过程中发生错误显示的图片      
        .cacheInMemory(true)                        //设置下载的图片是否缓存在内存中  
        .cacheOnDisc(true)                          //设置下载的图片是否缓存在SD卡中  
        .displayer(new FadeInBitmapDisplayer(200))  // 设置图片淡入显示  
        .build();  
		LogHelper.i(CommentItemListFragment, "netwrot type: " + NetworkUtil.getNetworkType(getActivity()));
		// 0: 无网络连接
		if (NetworkUtil.getNetworkType(getActivity()) == 0) {
			// Network type 0 means no connection, so the loader is not initialised here. Content
			// can only load later through refresh() or forceRefresh().
			mCommentNetWorkError.setText(getString(R.string.network_err));
			// Marking the list as already shown makes the next setListShown(true, false) take its
			// "no change" branch. With no items, that branch shows the network-error text and
			// hides the empty image; without this line the empty-content image would appear
			// instead.
			listShown = true;
			setListShown(true, false);
		} else {
			LogHelper.i(CommentItemListFragment, "initLoader");
			getLoaderManager().initLoader(0, null, this);
		}
	}

	@Override
	public void onDestroyView() {
		// Reset so the next view starts in the loading state. Dropping the list view makes
		// getListAdapter return null and setListAdapter do nothing once the view is gone.
		listShown = false;
		listView = null;
		super.onDestroyView();
	}

	/**
	 * Set up the {@link #listView}
	 * 
	 * @param activity
	 * @param list
	 */
	protected void configureList(Activity activity, ListView list) {
		list.setAdapter(createAdapter());
	}

	/**
	 * Force a hard content refresh
	 */
	protected void forceRefresh() {
		Bundle args = new Bundle();
		args.putBoolean(FORCE_REFRESH, true);
		refresh(args);
	}

	/**
	 * Refresh content without loader arguments
	 */
	public void refresh() {
		refresh(null);
	}

	/**
	 * Restart the loader with the given arguments if the fragment is attached
	 * 
	 * @param args
	 */
	private void refresh(Bundle args) {
		if (!isUsable())
			return;
		// Uses the same loader id 0 as initLoader, so the current load is replaced. The args reach
		// the loader callbacks, where isForceRefresh reads them.
		getLoaderManager().restartLoader(0, args, this);

	}

	/**
	 * Get items from content future
	 * <p>
	 * On error {@link #getErrorMessage(Exception)} will be used to extract an
	 * error message as an int resource which will then be used to display an
	 * error toast using {@link #showError(int)}.
	 */
	@Override
	public void onLoadFinished(Loader<List<E>> loader, List<E> items) {
		LogHelper.i(CommentItemListFragment, "onLoadFinished");
		isLoaded = true;
		Exception exception = getException(loader);
		if (exception != null) {
			showError(getErrorMessage(exception));
			// On error the previous items stay, so the earlier list or empty panel is shown again
			// after the toast.
			showList();
		} else {
			// The adapter receives an array copy of the list, so later changes to items reach the
			// adapter only through another setItems call.
			this.items = items;
			((SingleTypeAdapter<E>) getListAdapter().getWrappedAdapter()).setItems(items.toArray());
			listShown = false;
			showList();
		}
	}

	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> createAdapter() {
		LogHelper.i(CommentItemListFragment, "createAdapter");
		SingleTypeAdapter<E> wrapped = createAdapter(items);
		// onLoadFinished unwraps this adapter with getWrappedAdapter, so an override must still
		// return a HeaderFooterListAdapter around a SingleTypeAdapter.
		return new HeaderFooterListAdapter<SingleTypeAdapter<E>>(getListView(),
				wrapped);
		
	}

	protected void showList() {
		// Animates only while the fragment is resumed.
		setListShown(true, isResumed());
	}


	@Override
	public void onLoaderReset(Loader<List<E>> loader) {
		// Intentionally left blank
	}

	/**
	 * 
	 * Create adapter to display items in list view
	 * 
	 * @param items
	 * @return adapter
	 */
	protected abstract SingleTypeAdapter<E> createAdapter(List<E> items);

	/**
	 * Show an error using a transient notification to the user
	 * 
	 * @param message
	 */
	protected void showError(int message) {
		Toaster.showLong(getActivity(), message);
	}

	/**
	 * Get exception from loader
	 * <p>
	 * If an error occurs you can override this method to specialize the
	 * exception thrown from your loader.
	 * 
	 * @param loader
	 * 
	 * @return exception or null if none occurred
	 */
	protected Exception getException(Loader<List<E>> loader) {
		// Loaders of any other type never report an error through this method.
		if (loader instanceof ThrowableLoader) {
			ThrowableLoader<List<E>> thrown = (ThrowableLoader<List<E>>) loader;
			return thrown.clearException();
		} else
			return null;
	}

	/**
	 * Get an error message from an exception
	 * <p>
	 * You may want to override this to ignore specific exceptions and fill in
	 * error messages based on other criteria
	 * 
	 * @param exception
	 * 
	 * @return resource id of error message
	 */
	protected abstract int getErrorMessage(Exception exception);

	/**
	 * Refresh the list with an indeterminate progress indicator shown
	 */
	protected void refreshWithProgress() {
		items.clear();
		setListShown(false);
		refresh();
	}

	public void onListItemClick(ListView l, View v, int position, long id) {
	}

	public ListView getListView() {
		return listView;
	}

	protected HeaderFooterListAdapter<SingleTypeAdapter<E>> getListAdapter() {
		return listView != null ? (HeaderFooterListAdapter<SingleTypeAdapter<E>>) listView
				.getAdapter() : null;
	}

	protected CommentItemListFragment<E> setListAdapter(ListAdapter adapter) {
		if (listView != null)
			listView.setAdapter(adapter);
		return this;
	}

	/**
	 * True while attached to an activity. refresh and setListShown return early otherwise.
	 */
	protected boolean isUsable() {
		return getActivity() != null;
	}
	
	private CommentItemListFragment<E> fadeIn(View view, boolean animate) {
		if (view != null)
			if (animate)
				view.startAnimation(AnimationUtils.loadAnimation(getActivity(),
						android.R.anim.fade_in));
			else
				view.clearAnimation();
		return this;
	}

	private CommentItemListFragment<E> show(View view) {
		ViewUtils.setGone(view, false);
		return this;
	}

	private CommentItemListFragment<E> hide(View view) {
		ViewUtils.setGone(view, true);
		return this;
	}

	public CommentItemListFragment<E> setListShown(boolean shown) {
		return setListShown(shown, true);
	}

	/**
	 * Switches between three layouts: the loading panel (shown false), the list (items present)
	 * and the no-content panel (no items). Does nothing while the fragment is not attached to an
	 * activity.
	 */
	public CommentItemListFragment<E> setListShown(boolean shown, boolean animate) {
		if (!isUsable())
			return this;
		// The same state was requested again. A hidden list stays as it is. A shown list
		// re-applies visibility, and an empty one shows the network-error text rather than the
		// empty image.
		if (shown == listShown) {
			if (shown) {
				if (items.isEmpty()) {
					LogHelper.i(CommentItemListFragment, "setListShown 11");
					listView.setVisibility(View.GONE);
					mCommentLoadLinela.setVisibility(View.GONE);
					mCommentNoContentLinela.setVisibility(View.VISIBLE);
					mCommentNetWorkError.setVisibility(View.VISIBLE);
					mCommentNoContentImageView.setVisibility(View.GONE);
				} else {
					LogHelper.i(CommentItemListFragment, "setListShown 22");
					listView.setVisibility(View.VISIBLE);
					mCommentLoadLinela.setVisibility(View.GONE);
					mCommentNoContentLinela.setVisibility(View.GONE);
					mCommentcommentLinela.setVisibility(View.VISIBLE);
				}
			}
			return this;
		}
		listShown = shown;
		if (shown) {
			if (!items.isEmpty()) {
				LogHelper.i(CommentItemListFragment, "setListShown 33");
				listView.setVisibility(View.VISIBLE);
				mCommentLoadLinela.setVisibility(View.GONE);
				mCommentNoContentLinela.setVisibility(View.GONE);
			} else {
				LogHelper.i(CommentItemListFragment, "setListShown 44");
				listView.setVisibility(View.GONE);
				mCommentLoadLinela.setVisibility(View.GONE);
				mCommentNoContentLinela.setVisibility(View.VISIBLE);
				mCommentNetWorkError.setVisibility(View.GONE);
				mCommentNoContentImageView.setVisibility(View.VISIBLE);
			}
			// The comment entry bar appears whenever content is shown, empty or not, and is left
			// untouched while loading.
			mCommentcommentLinela.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.GONE);
			mCommentLoadLinela.setVisibility(View.VISIBLE);
			mCommentNoContentLinela.setVisibility(View.GONE);
		}
		return this;
	}
	
	protected DisplayImageOptions options;  
}
