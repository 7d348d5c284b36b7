// Stand-in for DynamicGrid's BaseDynamicGridAdapter (askerov, early package name "dynamicgid"): a list adapter whose items the grid can reorder.
package org.askerov.dynamicgid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Object> items = new ArrayList<Object>();

	/** The column count is the grid's; this adapter does not use it. */
	protected BaseDynamicGridAdapter(Context context, int columnCount) {
		this.context = context;
	}

	/** Replaces the items. */
	public void set(List<?> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	/** Returns the items in their current order. */
	public List<Object> getItems() {
		return items;
	}

	/** Returns the context given to the constructor. */
	public Context getContext() {
		return context;
	}

	/** Moves the item at from to position to; called by DynamicGridView while dragging. */
	void reorderItems(int from, int to) {
		if (from < 0 || to < 0 || from >= items.size() || to >= items.size())
			return;
		items.add(to, items.remove(from));
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes when the item moves; DynamicGrid's
		// adapter keeps a stable id for each item that moves with it.
		return position;
	}
}
