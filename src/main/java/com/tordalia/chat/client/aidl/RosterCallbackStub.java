/*
 * Receives roster update calls on the callback side of a Binder, and turns a raw binder into an
 * IXMPPRosterCallback for callers.
 */
package com.tordalia.chat.client.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RosterCallbackStub extends Binder implements IXMPPRosterCallback{
	   /**
	    * Returns null for a null binder and the local object when queryLocalInterface yields an
	    * IXMPPRosterCallback. Otherwise it returns a RosterCallbackProxy around the binder.
	    */
	   public static IXMPPRosterCallback asInterface(IBinder binder){
		   if (binder == null){
               return null;
           }
		   IInterface iin=binder.queryLocalInterface("com.tordalia.chat.client.aidl.IXMPPRosterCallback");
		   if(iin!=null && iin instanceof IXMPPRosterCallback)
			   return (IXMPPRosterCallback)iin;
		   return new RosterCallbackProxy(binder);
	   }
	   @Override
	   public boolean onTransact(int code,Parcel data, Parcel reply, int flags)throws RemoteException{
		   switch(code){
		   		case TRANSACTION_onRosterUpdated:{
		   			data.enforceInterface("com.tordalia.chat.client.aidl.IXMPPRosterCallback");
		   			// Any nonzero int counts as true; the two values are read in the order
		   			// RosterCallbackProxy writes them.
		   			boolean serviceConnected=(0!=data.readInt());
		   			boolean xmppConnected=(0!=data.readInt());
		   			this.onRosterUpdated(serviceConnected, xmppConnected);
		   			reply.writeNoException();
		   			return true;
		   		}
		   		case INTERFACE_TRANSACTION:{
		   			reply.writeString("com.tordalia.chat.client.aidl.IXMPPRosterCallback");
		               return true;
		   		}
		   }
		   return super.onTransact(code, data, reply, flags);
	   }
	   /**
	    * Must equal the code RosterCallbackProxy passes to transact.
	    */
	   static final int TRANSACTION_onRosterUpdated=(IBinder.FIRST_CALL_TRANSACTION+0);
}
