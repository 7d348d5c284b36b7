/*
 * Background thread that performs one connection attempt for the service: it prepares the
 * connection, connects, loads the account and makes sure a card is saved, reporting any
 * ChatException to the user. Whatever the outcome, including the early returns and errors, it
 * clears the service's connection-thread reference and the connecting flag on exit.
 */
package com.tordalia.chat.client.service;

import android.util.Log;

import com.tordalia.chat.client.data.MyCardManager;
import com.tordalia.chat.client.exception.ChatException;
import com.tordalia.chat.client.iqprovider.Card;

class ConnectThread extends Thread {
    final XMPPService service;

    ConnectThread(XMPPService xmppService) {
        this.service = xmppService;
    }

    @Override
    public void run() {
        String localizedMessage;
        try {
            this.service.prepareConnection();
            // The service's connecting flag is passed through; a false result without an exception
            // falls through to the inconsistency error below.
            if (this.service.connection.connect(this.service.connecting)) {
                this.service.onConnectSuccess();
                this.service.account = this.service.connection.loadAccount();
                Log.i("XMPPService", "mSmackable.getVXinCard");
                if (this.service.account == null) {
                    return;
                }
                // An empty card is created only when neither the account nor the card manager has
                // one; if the manager already holds a card, the account keeps none and nothing is
                // saved here.
                if (this.service.account.getCard() == null && MyCardManager.getInstance()
                                                               .getCard(this.service) == null) {
                    this.service.account.setCard(new Card());
                }
                if (this.service.account.getCard() != null) {
                    MyCardManager.getInstance()
                     .saveCardAndNotify(this.service, this.service.account.getCard());
                }
                return;
            }
            this.service.showError("Inconsistency in Smackable.doConnect()");
        } catch (ChatException e) {
            // The cause's message is appended on a new line, e.g. "Connection failed" with cause
            // "Host unreachable" becomes "Connection failed\nHost unreachable".
            localizedMessage = e.getLocalizedMessage();
            if (e.getCause() != null) {
                localizedMessage = localizedMessage + "\n" + e.getCause()
                                                                              .getLocalizedMessage();
            }
            this.service.showError(localizedMessage);
            this.service.logError("ChatXMPPException in doConnect():");
            e.printStackTrace();
        }
        finally {
            if (this.service.connectThread != null) {
                synchronized (this.service.connectThread) {
                    this.service.connectThread = null;
                }
            }
            this.service.connecting = false;
        }
    }
}
