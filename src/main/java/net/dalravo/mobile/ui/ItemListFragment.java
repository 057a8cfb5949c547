/*
 * Once the superclass has built the view, points both noContentLinela and mNoContentRefershLayout
 * at the inherited mLoadAndEmptyLinela, so all three name one layout.
 */
package net.dalravo.mobile.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * RefreshItemListFrament 加上无内容时的刷新布局（列表布局里的加载/空内容区）
 *
 * @param <E>
 */
public abstract class ItemListFragment<E> extends RefreshItemListFrament<E> {

	protected LinearLayout mNoContentRefershLayout;

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		noContentLinela = mLoadAndEmptyLinela;
		mNoContentRefershLayout = mLoadAndEmptyLinela;
	}
}
