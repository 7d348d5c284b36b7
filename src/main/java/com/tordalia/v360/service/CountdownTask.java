/*
 * Each tick of CountdownService's Timer measures what is left before the service's endTime and
 * posts a CountdownStateEvent on the default EventBus: the hours, minutes and seconds remaining,
 * or, once the end has passed, a finished event after cancelling the timer, notifying the service
 * and stopping it.
 */
package com.tordalia.v360.service;

import com.tordalia.v360.business.event.CountdownStateEvent;

import java.util.TimerTask;

/**
 * 用于通知更新对应的时间信息。
 */
class CountdownTask extends TimerTask {
    CountdownTask(CountdownService service) {
        super();

        this.countdownService = service;
    }

    final CountdownService countdownService;

    @Override
    public void run() {
        final long distance = countdownService.endTime - System.currentTimeMillis();

        final CountdownStateEvent countdownEvent;
        if (distance < 0) {
            countdownService.timer.cancel();
            countdownService.onCountdownFinished();
            countdownEvent = CountdownStateEvent.createFinished();

            // 停止服务
            countdownService.stopSelf();
        } else {
            // Integer division already truncates, so, for example, 3,725,000 ms left gives 3725 s,
            // which becomes hours 1, min 2 and sec 5.
            int hours = (int) Math.floor((distance / 1000 / 60 / 60));
            int min = (int) (Math.floor(distance / 1000 / 60) % 60);
            int sec = (int) (Math.floor(distance / 1000) % 60);
            countdownEvent = CountdownStateEvent.ofTime(hours, min, sec);
        }

        de.greenrobot.event.EventBus.getDefault().post(countdownEvent);
    }
}
