package com.tordalia.v360.fragment;

import android.view.View;
import android.widget.AdapterView;

class MainBoxLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
	final MainBoxFragment fragment;

	MainBoxLongClickListener(MainBoxFragment mainboxfragment) {
		fragment = mainboxfragment;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view, int position, long id) {
		fragment.gridView.startEditMode();
		// The long press is consumed, so its release does not also open the item.
		return true;
	}
}
