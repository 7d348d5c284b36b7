/*
 * Runnable that calls the service's listen method when it is run as a task.
 */
package com.tordalia.chat.client.service;

class ListenTask implements Runnable {
    final XMPPService service;

    ListenTask(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void run() {
        this.service.listen();
    }
}
