package com.tordalia.v360.business.event;

/**
 * Carries no data; posted when the current tour's member list is at hand, receivers read it from
 * TourManager.getMembers().
 */
public class MembersLoadedEvent {
}
