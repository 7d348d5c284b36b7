/*
 * Keeps the user's own card in memory and stores it as XML in the "cardManager" shared preferences
 * under a key that can be switched. getCard loads lazily from preferences on first use. Both save
 * methods update memory and preferences, and saveCardAndNotify also posts a CardChangedEvent on
 * the default EventBus. getInstance creates the single instance on first call.
 */
package com.tordalia.chat.client.data;

import android.content.Context;

import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.business.event.CardChangedEvent;
import com.tordalia.chat.client.recorder.AppLog;

import de.greenrobot.event.EventBus;

//我的个人信息card
public class MyCardManager {
	private static MyCardManager instance;
	private Card card;
	private static String cardKey = "myCard";

	public static MyCardManager getInstance() {
		if (instance == null)
			instance = new MyCardManager();
		return instance;
	}

	private MyCardManager() {
	}

	/**
	 * Clearing the cached card makes the next getCard read under the new key, so the previous
	 * key's card is not returned; this also works before any instance exists.
	 */
	public static void setCardKey(String key) {
		if (instance != null)
			instance.card = null;
		cardKey = key;
	}

	public Card getCard(Context context) {
		if (card == null) {
			// A missing key leaves card null, so the lookup repeats on each call until a card is
			// stored.
			String xml = context.getSharedPreferences("cardManager", Context.MODE_PRIVATE).getString(cardKey, null);
			if (xml != null) {
				card = Card.create(xml);
			}
		}
		return card;
	}

	public void saveCard(Context context, Card card_) {
		card = card_;
		String xml = card.toXML();
		context.getSharedPreferences("cardManager", Context.MODE_PRIVATE).edit().putString(cardKey, xml).commit();
		AppLog.info("MyCardManager", "xmppWriteCard:" + xml);
	}

	/**
	 * A null card is ignored, with nothing written and no event posted; commit writes before
	 * subscribers are told.
	 */
	public void saveCardAndNotify(Context context, Card card_) {
		if (card_ != null) {
			context.getSharedPreferences("cardManager", Context.MODE_PRIVATE).edit().putString(cardKey, card_.toXML()).commit();
			card = card_;
			EventBus.getDefault().post(new CardChangedEvent());
		}
	}
}
