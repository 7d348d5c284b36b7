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
	 * Marks contacts whose number (blanks removed) is among the given numbers with the label and
	 * the "#" index.
	 */
	@Override
	public void decorate(List<ContactItem> contacts) {
		for (ContactItem contact : contacts) {
			if (selectedNames.contains(InviteActivity.removeWhitespace(contact.getNumber()))) {
				contact.setLabel(label);
				contact.setIndexLetter("#");
			}
		}
	}
}
