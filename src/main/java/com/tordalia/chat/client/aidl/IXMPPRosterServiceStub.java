/*
 * Receives roster calls on the service side of a Binder and forwards them to abstract methods that
 * a subclass implements. For each code, onTransact checks the interface token, reads the string
 * arguments in caller order and calls the method. It then writes a no-exception marker, followed
 * by any result: booleans as 1 or 0, ints and strings directly. Callback arguments arrive as
 * binders and become IXMPPRosterCallback objects through RosterCallbackStub.asInterface. Codes not
 * listed fall through to Binder's own handling.
 */
package com.tordalia.chat.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public  abstract class IXMPPRosterServiceStub extends Binder implements IXMPPRosterService{
	public IXMPPRosterServiceStub(){
		// Attaching under this descriptor makes queryLocalInterface return this object within the
		// same process.
		this.attachInterface(this, "com.tordalia.chat.client.aidl.IXMPPRosterService");
	}
	@Override
	public IBinder asBinder(){
		return this;
	}
	@Override
	public boolean onTransact(int code,Parcel data,Parcel reply,int flags)throws RemoteException{
		switch(code){
		// Answers the descriptor query Binder uses to identify the interface; no token check
		// happens in this case.
		case INTERFACE_TRANSACTION:{
			reply.writeString("com.tordalia.chat.client.aidl.IXMPPRosterService");
			return true;
		}
		case TRANSACTION_connect:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			this.connect();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_disconnect:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			this.disconnect();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_refreshRoster:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			this.refreshRoster();
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_addContact:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			// The three strings are read in the exact order user, alias, group; a sender that
			// writes them in another order would shift every value.
			String user=data.readString();
			String alias=data.readString();
			String group=data.readString();
			this.addContact(user, alias, group);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_requestSubscription:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String user=data.readString();
			this.requestSubscription(user);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setContactName:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String user=data.readString();
			String newName=data.readString();
			this.setContactName(user, newName);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_removeContact:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String jid=data.readString();
			this.removeContact(jid);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_setStatus:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String presenceMode=data.readString();
			this.setStatus(presenceMode);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_isOnline:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String jid=data.readString();
			// The result goes out as an int, 1 for true and 0 for false, after the no-exception
			// marker that the caller reads first.
			boolean result=this.isOnline(jid);
			reply.writeNoException();
			reply.writeInt(result?1:0);
			return true;
		}
		case TRANSACTION_getRosterSize:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			int result=this.getRosterSize();
			reply.writeNoException();
			reply.writeInt(result);
			return true;
		}
		case TRANSACTION_getStatus:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String result=this.getStatus();
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}
		case TRANSACTION_getStatusMessage:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			String result=this.getStatusMessage();
			reply.writeNoException();
			reply.writeString(result);
			return true;
		}
		case TRANSACTION_registerCallback:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			// asInterface gives null for a null binder and the local object when
			// queryLocalInterface finds one. Otherwise it gives a RosterCallbackProxy that relays
			// calls back over Binder.
			IXMPPRosterCallback callback=RosterCallbackStub.asInterface(data.readStrongBinder());
			this.registerCallback(callback);
			reply.writeNoException();
			return true;
		}
		case TRANSACTION_unregisterCallback:{
			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterService");
			// For a remote binder this builds a new RosterCallbackProxy object, not the same Java
			// object that was handed to registerCallback.
			IXMPPRosterCallback callback=RosterCallbackStub.asInterface(data.readStrongBinder());
			this.unregisterCallback(callback);
			reply.writeNoException();
			return true;
		}
		}
		return super.onTransact(code, data, reply, flags);
	}
	  /**
	   * The numbering differs from the order the methods appear in IXMPPRosterService; only these
	   * values, matched by the sender, decide which case runs. getRosterSize is
	   * FIRST_CALL_TRANSACTION itself, and unregisterCallback is thirteen above it.
	   */
	  static final int TRANSACTION_getRosterSize=(IBinder.FIRST_CALL_TRANSACTION+0);
	  static final int TRANSACTION_getStatusMessage=(IBinder.FIRST_CALL_TRANSACTION+1);
	  static final int TRANSACTION_connect=(IBinder.FIRST_CALL_TRANSACTION+2);
	  static final int TRANSACTION_disconnect=(IBinder.FIRST_CALL_TRANSACTION+3);
	  static final int TRANSACTION_refreshRoster=(IBinder.FIRST_CALL_TRANSACTION+4);
	  static final int TRANSACTION_addContact=(IBinder.FIRST_CALL_TRANSACTION+5);
	  static final int TRANSACTION_requestSubscription=(IBinder.FIRST_CALL_TRANSACTION+6);
	  static final int TRANSACTION_setContactName=(IBinder.FIRST_CALL_TRANSACTION+7);
	  static final int TRANSACTION_removeContact=(IBinder.FIRST_CALL_TRANSACTION+8);
	  static final int TRANSACTION_setStatus=(IBinder.FIRST_CALL_TRANSACTION+9);
	  static final int TRANSACTION_isOnline=(IBinder.FIRST_CALL_TRANSACTION+10);
	  static final int TRANSACTION_getStatus=(IBinder.FIRST_CALL_TRANSACTION+11);
	  static final int TRANSACTION_registerCallback=(IBinder.FIRST_CALL_TRANSACTION+12);
	  static final int TRANSACTION_unregisterCallback=(IBinder.FIRST_CALL_TRANSACTION+13);
}
