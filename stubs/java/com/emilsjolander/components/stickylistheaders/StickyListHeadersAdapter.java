/* Stand-in for the sticky-list-headers library (StickyListHeadersAdapter), written from this app's calls; not the library's code. */
package com.emilsjolander.components.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Stand-in for the sticky-list-headers library's StickyListHeadersAdapter: a ListAdapter whose
 * rows fall into sections. Consecutive rows with the same header id form one section, shown under
 * one header view.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	View getHeaderView(int position, View convertView, ViewGroup parent);

	long getHeaderId(int position);
}
