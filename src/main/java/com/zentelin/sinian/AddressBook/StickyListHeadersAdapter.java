/*
 * Adds to ListAdapter a header id and a header view for each list position.
 */
package com.zentelin.sinian.AddressBook;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter
{
	public long getHeaderId(int position);

	public View getHeaderView(int position, View convertView, ViewGroup parent);
}
