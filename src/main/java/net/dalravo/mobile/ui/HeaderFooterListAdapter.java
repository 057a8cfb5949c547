/*
 * Wraps a BaseAdapter in Android's HeaderViewListAdapter so that header and footer views can still
 * be added after the adapter is built. The header and footer lists are passed to the superclass
 * and also kept in fields, so addHeader and addFooter append to the lists the superclass works
 * from. Each add, and each remove that succeeds, calls notifyDataSetChanged on the wrapped adapter
 * so the ListView redraws. The add methods return this, so calls can be chained.
 */
package net.dalravo.mobile.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.ListView.FixedViewInfo;

import java.util.ArrayList;

/**
 * 可以增删头部、底部 View 的列表适配器，包装一个 BaseAdapter
 *
 * @param <E>
 */
public class HeaderFooterListAdapter<E extends BaseAdapter> extends HeaderViewListAdapter {

	private final ListView list;

	private final ArrayList<FixedViewInfo> headers;

	private final ArrayList<FixedViewInfo> footers;

	private final E wrapped;

	public HeaderFooterListAdapter(final ListView view, final E adapter) {
		this(new ArrayList<FixedViewInfo>(), new ArrayList<FixedViewInfo>(), view, adapter);
	}

	/**
	 * The same two list objects go to super and to the fields; appending to headers or footers
	 * here extends what the superclass counts and draws.
	 */
	private HeaderFooterListAdapter(final ArrayList<FixedViewInfo> headerViewInfos,
			final ArrayList<FixedViewInfo> footerViewInfos, final ListView view, final E adapter) {
		super(headerViewInfos, footerViewInfos, adapter);
		list = view;
		headers = headerViewInfos;
		footers = footerViewInfos;
		wrapped = adapter;
	}

	public HeaderFooterListAdapter<E> addHeader(final View view) {
		headers.add(fixedViewInfo(view));
		wrapped.notifyDataSetChanged();
		return this;
	}

	public HeaderFooterListAdapter<E> addFooter(final View view) {
		footers.add(fixedViewInfo(view));
		wrapped.notifyDataSetChanged();
		return this;
	}

	@Override
	public boolean removeHeader(final View view) {
		boolean removed = super.removeHeader(view);
		// Refresh only when the superclass really removed the view; removing a view that was never
		// added returns false and causes no redraw.
		if (removed)
			wrapped.notifyDataSetChanged();
		return removed;
	}

	@Override
	public boolean removeFooter(final View view) {
		boolean removed = super.removeFooter(view);
		if (removed)
			wrapped.notifyDataSetChanged();
		return removed;
	}

	@Override
	public E getWrappedAdapter() {
		return wrapped;
	}

	private FixedViewInfo fixedViewInfo(final View view) {
		// FixedViewInfo is an inner class of ListView, so it has to be created through the list
		// instance; every header or footer added here is marked selectable.
		FixedViewInfo info = list.new FixedViewInfo();
		info.view = view;
		info.isSelectable = true;
		return info;
	}
}
