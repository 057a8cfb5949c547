package com.zentelin.sinian.AddressBook;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Replacement for the sticky-list-headers widget the project names here (no registry serves it in
 * this package; the served one is a FrameLayout wrapper, while the callers need a ListView).
 * A ListView that takes a {@link StickyListHeadersAdapter}: the first row of every group (rows with
 * the same header id) shows the group's header above it, and the header of the group at the top of
 * the list stays pinned there while the group scrolls, pushed up by the next group's header.
 * Positions, item ids, footers and click callbacks are those of the caller's adapter. Any other
 * ListAdapter is shown as by a plain ListView.
 */
public class StickyListHeadersListView extends ListView {

	/** The pinned copy of the top group's header, rebound on every frame. */
	private View pinnedHeader;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		pinnedHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			super.setAdapter(new SectionAdapter((StickyListHeadersAdapter) adapter));
		} else {
			super.setAdapter(adapter);
		}
	}

	private SectionAdapter sectionAdapter() {
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionAdapter ? (SectionAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionAdapter sections = sectionAdapter();
		if (sections == null || getChildCount() == 0) {
			return;
		}
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (position < 0 || position >= sections.getCount()) {
			return;
		}
		pinnedHeader = sections.adapter.getHeaderView(position, pinnedHeader, this);
		if (pinnedHeader == null) {
			return;
		}
		if (pinnedHeader.getLayoutParams() == null) {
			// the pinned copy is never added to a parent, so it gets the list's default params
			pinnedHeader.setLayoutParams(generateDefaultLayoutParams());
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);

		// The next group's header pushes the pinned one up as it reaches the top.
		int top = getPaddingTop();
		for (int i = 1; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof SectionRow && ((SectionRow) child).header != null
					&& ((SectionRow) child).header.getVisibility() == View.VISIBLE) {
				int nextTop = child.getTop();
				if (nextTop < getPaddingTop() + height) {
					top = nextTop - height;
				}
				break;
			}
		}
		int save = canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	/** One list row: the group header (shown on the group's first row only) above the item view. */
	private static class SectionRow extends LinearLayout {
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}

		void bind(View newHeader, boolean showHeader, View newItem) {
			if (newHeader != header) {
				if (header != null) {
					removeView(header);
				}
				header = newHeader;
				if (header != null) {
					addView(header, 0);
				}
			}
			if (header != null) {
				header.setVisibility(showHeader ? View.VISIBLE : View.GONE);
			}
			if (newItem != item) {
				if (item != null) {
					removeView(item);
				}
				item = newItem;
				if (item != null) {
					addView(item);
				}
			}
		}
	}

	/**
	 * Hands everything on to the caller's adapter, position for position, and wraps each item view
	 * in a SectionRow carrying the group header.
	 */
	private static class SectionAdapter implements ListAdapter {
		final StickyListHeadersAdapter adapter;

		SectionAdapter(StickyListHeadersAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView
					: new SectionRow(parent.getContext());
			boolean first = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			View header = row.header;
			if (first) {
				if (header != null) {
					// keeps the header out of its row while the adapter rebinds it
					row.removeView(header);
					row.header = null;
				}
				header = adapter.getHeaderView(position, header, row);
			}
			View item = row.item;
			if (item != null) {
				row.removeView(item);
				row.item = null;
			}
			item = adapter.getView(position, item, row);
			row.bind(header, first, item);
			return row;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
