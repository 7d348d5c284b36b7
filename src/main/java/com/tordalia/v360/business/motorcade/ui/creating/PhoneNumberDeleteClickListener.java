/*
 * Delete handler for one row of the typed-number list: it removes that row's number from
 * InviteActivity's manual numbers and from the fragment's list, then redraws the list.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import android.view.View;

class PhoneNumberDeleteClickListener implements View.OnClickListener {
	final PhoneNumberListAdapter adapter;
	private final int position;
	PhoneNumberDeleteClickListener(final PhoneNumberListAdapter adapter, final int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(final View v) {
		((InviteActivity) this.adapter.fragment.getActivity()).removeManualNumber(this.adapter.fragment.phoneNumbers.get(this.position));
		// The activity is told first, because the number is read by position before the list entry
		// is removed.
		this.adapter.fragment.phoneNumbers.remove(this.position);
		this.adapter.notifyDataSetChanged();
	}
}
