/*
 * Single callback that receives the current picked contacts as one list.
 */
package com.tordalia.oxygen.contact;

import java.util.List;

/**
 * Told the contacts picked in a ContactFragment, the whole choice each time it changes.
 */
public interface ContactLoadListener {
	void onContactsLoaded(List<ContactItem> items);
}
