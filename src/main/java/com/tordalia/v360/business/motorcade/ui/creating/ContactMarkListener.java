package com.tordalia.v360.business.motorcade.ui.creating;

import com.tordalia.oxygen.contact.ContactDecorator;
import com.tordalia.oxygen.contact.ContactItem;

import java.util.List;

class ContactMarkListener implements ContactDecorator {
	private List<String> selectedNames;
	private String label;

	ContactMarkListener(List<String> names, String myLabel) {
		this.selectedNames = names;
		this.label = myLabel;
	}

	/**
	 * Marks contacts whose name is selected with the label and the "#" index. Matching is by name
	 * only, so same-named contacts are all marked.
	 */
	@Override
	public void decorate(List<ContactItem> contacts) {
		for (ContactItem contact : contacts) {
			if (selectedNames.contains(contact.getName())) {
				contact.setLabel(label);
				contact.setIndexLetter("#");
			}
		}
	}
}
