/*
 * Rebuilds MessageWrapper objects from a Parcel through its Parcel constructor. It also makes
 * arrays of the requested size, with every slot null, for the Parcelable machinery.
 */
package com.tordalia.chat.client.aidl;

import android.os.Parcel;
import android.os.Parcelable;

class MessageCreator implements Parcelable.Creator<MessageWrapper>{
	public MessageWrapper parseMessage(Parcel source){
		return new MessageWrapper(source);
	}
	public MessageWrapper[] newMessageArray(int size){
		return new MessageWrapper[size];
	}
	@Override
	public MessageWrapper createFromParcel(Parcel source) {
		return parseMessage(source);
	}
	@Override
	public MessageWrapper[] newArray(int size) {
		return newMessageArray(size);
	}
}
