package com.tordalia.v360.business.motorcade.card;

import com.tordalia.oxygen.net.NetMessageInfo;
import com.tordalia.oxygen.net.NetWorkHelpInterf;
import com.tordalia.v360.bean.GetDriveTourMember;
import com.tordalia.v360.business.event.MembersLoadedEvent;

import de.greenrobot.event.EventBus;

/**
 * Network callback for the member list request. On success it stores the response's members on the
 * manager and posts MembersLoadedEvent. Error, failure, interruption and finish do nothing, so
 * members stays null and a later fetchMembers asks again.
 */
class TourMembersCallback implements NetWorkHelpInterf {

  final TourManager owner;

  TourMembersCallback(TourManager tourManager) {
    owner = tourManager;
  }

  @Override
  public void InterruptNet(String reason) {
  }

  @Override
  public void uiError(NetMessageInfo uiMessage) {
  }

  @Override
  public void uiFailure(NetMessageInfo uiMessage) {
  }

  @Override
  public void uiFinish(NetMessageInfo uiMessage) {
  }

  @Override
  public void uiSuccess(NetMessageInfo uiMessage) {
    GetDriveTourMember response = (GetDriveTourMember) uiMessage.responsebean;
    owner.members = response.detail.members;
    EventBus.getDefault().post(new MembersLoadedEvent());
  }

}
