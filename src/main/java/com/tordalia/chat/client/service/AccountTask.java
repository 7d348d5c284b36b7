package com.tordalia.chat.client.service;

class AccountTask implements Runnable {
    final XMPPService service;
    private final String account;

    AccountTask(XMPPService xmppService, String pAccount) {
        this.service = xmppService;
        this.account = pAccount;
    }

    @Override
    public void run() {
        // Logs in as the account fixed at construction.
        this.service.loginAs(this.account);
    }
}
