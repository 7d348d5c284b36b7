package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.v360.bean.GetDriveTourList.RoomInfo;

/**
 * Holds the arguments for an exitRoom call, fixed at construction, so the call can run later.
 */
class RoomUpdateRunnable implements Runnable {
    final HallActivity hallActivity;
    private final RoomInfo roomInfo;
    private final boolean withAnimation;

    RoomUpdateRunnable(HallActivity hallActivity, RoomInfo roomInfo, boolean withAnimation) {
        this.hallActivity = hallActivity;
        this.roomInfo = roomInfo;
        this.withAnimation = withAnimation;
    }

    @Override
    public void run() {
        hallActivity.exitRoom(roomInfo, withAnimation);
    }
}
