/*
 * Declares chat operations served over Binder: send a message or file, join a group, query the
 * connection.
 */
package com.tordalia.chat.client.aidl;

import android.os.IInterface;

/**
 * IPC service interface
 */
public interface IXMPPChatService extends IInterface{
	void sendMessage(String jid,MessageWrapper messageBody);
	boolean isConnected();

	void joinGroup(String roomId);

	void sendFile(String jid, String filePath);

}
