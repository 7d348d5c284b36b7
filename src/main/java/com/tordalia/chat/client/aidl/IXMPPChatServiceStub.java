/*
 * Receives chat calls on the service side of a Binder. onTransact matches each incoming code,
 * checks the interface token, unpacks the arguments in the order the caller wrote them and runs
 * the abstract method a subclass supplies. Only isConnected writes a result. Unknown codes go to
 * Binder's default handling.
 */
package com.tordalia.chat.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class IXMPPChatServiceStub extends Binder implements IXMPPChatService{
	public IXMPPChatServiceStub(){
		// Registering itself under this descriptor lets queryLocalInterface hand back this object
		// to callers in the same process.
		this.attachInterface(this, "com.tordalia.chat.client.aidl.IXMPPChatService");
	}
	@Override
	public IBinder asBinder(){
		return this;
	}
	@Override
	public boolean onTransact(int code,Parcel data,Parcel reply,int flags)throws RemoteException{
		switch(code){
		case INTERFACE_TRANSACTION:
			reply.writeString("com.tordalia.chat.client.aidl.IXMPPChatService");
			return true;
		case TRANSACTION_sendMessage:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPChatService");
			String jid=data.readString();
			MessageWrapper message;
			// A leading nonzero int marks a parcelled MessageWrapper after it; zero means the
			// caller sent null.
			if(data.readInt()!=0){
				message=MessageWrapper.CREATOR.createFromParcel(data);
			}else{
				message=null;
			}
			this.sendMessage(jid, message);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isConnected:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPChatService");
			boolean result=this.isConnected();
			reply.writeNoException();
			reply.writeInt(result?1:0);
			return true;
		}
		case TRANSACTION_joinGroup:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPChatService");
			String roomName=data.readString();
			this.joinGroup(roomName);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_sendFile:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPChatService");
			String jid=data.readString();
			String filePath=data.readString();
			this.sendFile(jid,filePath);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);

	}
	/**
	 * Codes run upward from FIRST_CALL_TRANSACTION, and the sending side has to use the same
	 * values and write its arguments in the same order.
	 */
	static final int TRANSACTION_sendMessage=IBinder.FIRST_CALL_TRANSACTION;
	static final int TRANSACTION_isConnected=IBinder.FIRST_CALL_TRANSACTION+1;
	static final int TRANSACTION_joinGroup = IBinder.FIRST_CALL_TRANSACTION+2;
	static final int TRANSACTION_sendFile = IBinder.FIRST_CALL_TRANSACTION+3;
}
