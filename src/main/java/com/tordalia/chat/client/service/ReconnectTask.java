/*
 * Runnable that makes the service attempt a reconnect when it is executed as a task.
 */
package com.tordalia.chat.client.service;

class ReconnectTask implements Runnable {
    final XMPPService service;

    ReconnectTask(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void run() {
        this.service.attemptReconnect();
    }
}
