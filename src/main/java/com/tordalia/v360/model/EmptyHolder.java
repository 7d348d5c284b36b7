/*
 * Carries no state; its only member is a no-argument constructor.
 */
package com.tordalia.v360.model;

public class EmptyHolder {

	public EmptyHolder() {
		super();
	}

}
