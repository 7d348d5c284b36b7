/*
 * Mutable holder for a MemberMarker list. The setter stores the given reference and the getter
 * returns it, null until set.
 */
package com.tordalia.v360.business.event;

import com.tordalia.v360.business.motorcade.MemberMarker;

import java.util.List;

public class MotorcadeListHolder {

	private List<MemberMarker> motorcadeList;

	public List<MemberMarker> getMotorcadeList() {
		return motorcadeList;
	}

	public void setMotorcadeList(List<MemberMarker> motorcadeList) {
		this.motorcadeList = motorcadeList;
	}

}
