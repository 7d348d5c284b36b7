/*
 * A Runnable that defers a hallActivity.exitRoom call. Nothing is cleared after running, so a
 * second run calls exitRoom again with the same room and flag.
 */
package com.tordalia.v360.business.motorcade.ui;

import com.tordalia.v360.bean.GetDriveTourList.RoomInfo;

/**
 * Holds the arguments for an exitRoom call, fixed at construction, so the call can run later.
 */
class ExitRoomRunnable implements Runnable {
    final HallActivity hallActivity;
    private final RoomInfo roomInfo;
    private final boolean creator;

    ExitRoomRunnable(HallActivity hallActivity, RoomInfo roomInfo, boolean creator) {
        this.hallActivity = hallActivity;
        this.roomInfo = roomInfo;
        this.creator = creator;
    }

    @Override
    public void run() {
        hallActivity.exitRoom(roomInfo, creator);
    }
}
