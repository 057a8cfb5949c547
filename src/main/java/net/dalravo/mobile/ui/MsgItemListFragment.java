/*
 * Gives the refreshable list fragment its own msg_item_list layout. After the superclass has set
 * up the view, it exposes the inherited mLoadAndEmptyLinela as mNoContentRefreshLayout.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.bhyf.babytrain.R;

/**
 * 消息列表：RefreshItemListFrament 加上无内容时的刷新布局（列表布局里的加载/空内容区）和列表下的发送栏
 *
 * @param <E>
 */
public abstract class MsgItemListFragment<E> extends RefreshItemListFrament<E> {

	protected LinearLayout mNoContentRefreshLayout;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.msg_item_list, container, false);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNoContentRefreshLayout = mLoadAndEmptyLinela;
	}
}
