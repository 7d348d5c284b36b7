/*
 * Declares one callback that reports service and XMPP connection state.
 */
package com.tordalia.chat.client.aidl;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * IPC service interface
 */
public interface IXMPPRosterCallback extends IInterface {
	void onRosterUpdated(boolean serviceConnected, boolean xmppConnected)
			throws RemoteException;
}
