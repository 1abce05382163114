/*
 * Caches child-view lookups per row: a SparseArray keyed by view id sits in the row's tag, so
 * findViewById runs only on the first request for each id.
 */
package com.ralronia.android.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表适配器用的 ViewHolder：行里找过的子 View 存在行的 tag（SparseArray）中，
 * 复用这一行时不再重复 findViewById。
 */
public class AdapterUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T getHolerItem(View convertView, int id) {
		// The row's tag must be empty or already this array; any other object there fails the
		// cast.
		SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
		if (holder == null) {
			holder = new SparseArray<View>();
			convertView.setTag(holder);
		}
		View child = holder.get(id);
		// An id that is not found stores null and is searched again on the next call.
		if (child == null) {
			child = convertView.findViewById(id);
			holder.put(id, child);
		}
		return (T) child;
	}
}
