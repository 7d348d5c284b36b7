/*
 * Two parallel arrays share one index: position i shows values[i] and stands for keys[i].
 */
package com.tordalia.v360.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Entries of a DropDownBox: each key (an id or code) with the value shown for it.
 */
public class DropDownAdapter extends BaseAdapter {
	private final DropDownBox box;
	private final String[] keys;
	private final String[] values;

	public DropDownAdapter(DropDownBox box, String[] keys, String[] values) {
		this.box = box;
		this.keys = keys;
		this.values = values;
	}

	public String getKey(int position) {
		return keys[position];
	}

	@Override
	public int getCount() {
		// The count comes from values, so keys must be at least as long, or getKey throws
		// ArrayIndexOutOfBoundsException.
		return values.length;
	}

	@Override
	public String getItem(int position) {
		return values[position];
	}

	@Override
	public long getItemId(int position) {
		// The ID is just the position, since entries carry no IDs of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and only its text changes; the cast holds because every row is
		// inflated from simple_list_item_1, a TextView.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(box.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		view.setText(values[position]);
		return view;
	}
}
