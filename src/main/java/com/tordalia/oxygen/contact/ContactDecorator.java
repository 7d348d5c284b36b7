/*
 * Hook that changes contacts in place; ContactFragment calls it before sorting.
 */
package com.tordalia.oxygen.contact;

import java.util.List;

/**
 * Marks contacts (label, index letter) before a ContactFragment shows them.
 */
public interface ContactDecorator {
	void decorate(List<ContactItem> contacts);
}
