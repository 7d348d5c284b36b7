/*
 * Empty marker event; UploadTask posts it after saving an updated card.
 */
package com.tordalia.v360.business.event;

public class CardChangedEvent {

	public CardChangedEvent() {
	}

}
