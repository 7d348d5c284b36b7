/*
 * Runnable that logs the service in as one given account, so the login can run as a posted or
 * executed task.
 */
package com.tordalia.chat.client.service;

class AccountTask implements Runnable {
    final XMPPService service;
    private final String account;

    AccountTask(XMPPService xmppService, String account) {
        this.service = xmppService;
        this.account = account;
    }

    @Override
    public void run() {
        this.service.loginAs(this.account);
    }
}
