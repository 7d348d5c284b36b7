/*
 * Declares the roster operations a service exposes over Binder: connecting, contact and
 * subscription management, presence status, and registration of IXMPPRosterCallback listeners that
 * receive updates.
 */
package com.tordalia.chat.client.aidl;

import android.os.IInterface;

/**
 * IPC service interface
 */
public interface IXMPPRosterService extends IInterface{
	void connect();
	void disconnect();
	void refreshRoster();
	void addContact(String user, String alias, String group);
	void requestSubscription(String user);
	void setContactName(String user, String newName);
	void removeContact(String jid);
	void setStatus(String presenceMode);
	boolean isOnline(String jid);
	void registerCallback(IXMPPRosterCallback callback);
	void unregisterCallback(IXMPPRosterCallback callback);
	int getRosterSize();
	String getStatus();
	String getStatusMessage();
}
