/*
 * MessageService.onBind returns this binder, which holds the service and passes every transaction
 * unchanged to the default Binder handling.
 */
package com.tordalia.v360.service;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

class MessageBinder extends Binder {

    final MessageService service;

    MessageBinder(MessageService service) {
        super();
        this.service = service;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return super.onTransact(code, data, reply, flags);
    }

}
