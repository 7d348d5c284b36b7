/*
 * Sends onRosterUpdated across Binder to a remote IXMPPRosterCallback.
 */
package com.tordalia.chat.client.aidl;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class RosterCallbackProxy implements IXMPPRosterCallback{
	private IBinder remote;
	RosterCallbackProxy(IBinder remote){
		this.remote=remote;
	}
	@Override
	public IBinder asBinder(){
		return this.remote;
	}
	@Override
	  public void onRosterUpdated(boolean serviceConnected, boolean xmppConnected) throws RemoteException{
		Parcel data=Parcel.obtain();
		Parcel reply=Parcel.obtain();
		try{
			data.writeInterfaceToken("com.tordalia.chat.client.aidl.IXMPPRosterCallback");
			// Booleans go as 1 or 0 ints, in the order RosterCallbackStub reads them.
			data.writeInt(serviceConnected?1:0);
			data.writeInt(xmppConnected?1:0);
			// Flags 0 makes the call wait for the reply, and readException rethrows any exception
			// the remote side reported. The finally block recycles both pooled parcels even on
			// failure.
			remote.transact(RosterCallbackStub.TRANSACTION_onRosterUpdated, data, reply, 0);
			reply.readException();
		}finally{
			reply.recycle();
			data.recycle();
		}
	}
}
