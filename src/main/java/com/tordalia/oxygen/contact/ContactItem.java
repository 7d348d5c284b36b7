/*
 * Holds one phone number of a contact. Name and number are fixed, while a decorator may change the
 * index letter and the label. The class has no equals or hashCode, so items compare by identity,
 * which is how ContactFragment's picked set matches them.
 */
package com.tordalia.oxygen.contact;

/**
 * One phone number of a contact. The index letter groups the list ("#" sorts first); the label is
 * shown next to the name.
 */
public class ContactItem {
	private final String name;
	private final String number;
	private String indexLetter;
	private String label;

	public ContactItem(String name, String number, String indexLetter) {
		this.name = name;
		this.number = number;
		this.indexLetter = indexLetter;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getIndexLetter() {
		return indexLetter;
	}

	public void setIndexLetter(String indexLetter) {
		this.indexLetter = indexLetter;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
