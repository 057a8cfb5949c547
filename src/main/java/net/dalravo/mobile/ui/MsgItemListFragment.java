package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 消息列表：RefreshItemListFrament 加上无内容时的刷新布局（列表布局里的加载/空内容区）
 *
 * @param <E>
 */
public abstract class MsgItemListFragment<E> extends RefreshItemListFrament<E> {

	protected LinearLayout mNoContentRefreshLayout;

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mNoContentRefreshLayout = mLoadAndEmptyLinela;
	}
}
