package com.tordalia.chat.client.service;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.iqprovider.Card;

/**
 * Runnable that fetches the card held by the card manager for the service, stores it on the
 * service's account and then publishes that account over the connection.
 */
class CardLoader implements Runnable {
    final XMPPService service;

    CardLoader(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void run() {
        Card card = MyCardManager.getInstance()
                  .getCard(this.service);
        this.service.account.setCard(card);
        this.service.connection.publishCard(this.service.account);
    }
}
