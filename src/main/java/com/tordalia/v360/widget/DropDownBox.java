/*
 * A tap opens a modal list popup anchored to the box and backed by the same adapter. A row click
 * dismisses the popup, sets the text and calls the listener with the adapter's key and value for
 * that row.
 */
package com.tordalia.v360.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * A text box whose value is picked from a list that drops down on a tap. A pick shows the
 * entry's value and tells the listener.
 */
public class DropDownBox extends TextView implements View.OnClickListener, AdapterView.OnItemClickListener {
	private DropDownAdapter adapter;
	private DropDownListener listener;
	private ListPopupWindow popup;

	public DropDownBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The box is its own click listener, so a caller's setOnClickListener replaces the
		// drop-down behaviour.
		setOnClickListener(this);
	}

	/**
	 * The box shows the new list's first entry until something else is picked or set.
	 */
	public void setAdapter(DropDownAdapter adapter) {
		this.adapter = adapter;
		// An empty list leaves the old text as it was.
		if (adapter.getCount() > 0) {
			setText(adapter.getItem(0));
		}
	}

	public void setOnItemSelectedListener(DropDownListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// With no list, or an empty one, the tap does nothing.
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// A new popup on every tap; the field keeps the latest one so that onItemClick can dismiss
		// it.
		popup = new ListPopupWindow(getContext());
		popup.setAnchorView(this);
		popup.setAdapter(adapter);
		popup.setModal(true);
		popup.setOnItemClickListener(this);
		popup.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
		setText(adapter.getItem(position));
		if (listener != null) {
			listener.onItemSelected(this, position, adapter.getKey(position), adapter.getItem(position));
		}
	}
}
