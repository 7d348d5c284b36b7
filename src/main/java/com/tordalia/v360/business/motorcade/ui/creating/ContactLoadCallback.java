/*
 * Once contacts finish loading, passes them to the host activity's setContactNumbers. The
 * fragment's activity must be an InviteActivity, or the cast throws.
 */
package com.tordalia.v360.business.motorcade.ui.creating;

import com.tordalia.oxygen.contact.ContactItem;
import com.tordalia.oxygen.contact.ContactLoadListener;

import java.util.List;

class ContactLoadCallback implements ContactLoadListener {
	final MotorcadeContactFragment fragment;

	ContactLoadCallback(MotorcadeContactFragment motorcadeContactFragment) {
		this.fragment = motorcadeContactFragment;
	}

	@Override
	public void onContactsLoaded(List<ContactItem> items) {
		((InviteActivity) fragment.getActivity()).setContactNumbers(items);
	}
}
