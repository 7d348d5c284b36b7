package com.tordalia.chat.client.iqprovider;

import com.tordalia.chat.client.recorder.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.b.a.ai;
import org.b.a.ak;
import org.b.a.c.j;
import org.b.a.d.ad;
import org.b.a.d.ae;
import org.b.a.d.d;
import org.b.a.d.g;
import org.b.a.d.n;
import org.b.a.d_2;
import org.b.a.l;

/**
 * An IQ packet carrying a Card. load and save send it and block until a reply or timeout.
 */
public class VXinCard extends d {
	private Card card;

	/**
	 * ourInfo true also rejects anonymous connections, since the request is for our own card.
	 */
	private void checkAuthenticated(d_2 connection, boolean ourInfo) {
		if (connection == null) {
			throw new IllegalArgumentException("No connection was provided");
		}
		if (!connection.h()) {
			throw new IllegalArgumentException(
					"Connection is not authenticated");
		}
		if (ourInfo && connection.i()) {
			throw new IllegalArgumentException("Connection cannot be anonymous");
		}
	}

	private void doLoad(d_2 connection, String user) throws ak {
		setType(g.a);
		// The collector is registered before sending so the reply cannot arrive unseen.
		l collector = connection
				.a(new j(
						getPacketID()));
		connection.a(this);
		VXinCard result =  null;
		try {
			result = (VXinCard) collector
					.a(ai.b());
			if (result == null) {
				throw new ak(
						"Timeout getting VCard information",
						new ad(ae.x,
								"Timeout getting VCard information"));
			}
			if (result.getError() != null) {
				throw new ak(result.getError());
			}
		} catch (ClassCastException e) {
			System.out.println("No VCard for " + user);
		}
		copyFieldsFrom(result);
	}

	/**
	 * Copies every non-final field declared in VXinCard, here just card, from the reply into this
	 * packet.
	 */
	private void copyFieldsFrom(VXinCard from) {
		for (Field field : VXinCard.class.getDeclaredFields()) {
			if (field.getDeclaringClass() == VXinCard.class
					&& !Modifier.isFinal(field.getModifiers())) {
				try {
					field.setAccessible(true);
					field.set(this, field.get(from));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("This cannot happen:" + field, e);
				}
			}
		}
	}

	public Card getCard() {
		return card;
	}

	@Override
	public String getChildElementXML() {
		String result="<vCard xmlns=\"vcard-temp\"/>";
		// Without a card, an empty vCard element is sent. load uses this as the request body.
		if(card!=null){result=card.toXML();
		}
		AppLog.log("getChildElementXML", result);
		return result;
	}

	public void load(d_2 connection) throws ak {
		checkAuthenticated(connection, true);

		// Our own card is addressed from our jid. Another user's card is addressed to that user.
		setFrom(connection.e());
		doLoad(connection, connection.e());
	}

	public void load(d_2 connection, String user) throws ak {
		checkAuthenticated(connection, false);

		// Get the user's VCard
		setTo(user);
		doLoad(connection, user);
	}

	public void save(d_2 connection) throws ak {
		checkAuthenticated(connection, true);

		setType(g.b);
		setFrom(connection.e());

		// Wait up to a certain number of seconds for a reply.
		l collector = connection
				.a(new j(
						getPacketID()));
		connection.a(this);
		n response = collector
				.a(ai.b());
		// The collector is released once the reply is in.
		collector.a();
		if (response == null) {
			throw new ak(
					"No response from server on status set.");
		}
		if (response.getError() != null) {
			throw new ak(response.getError());
		}
	}

	public void setCard(Card card) {
		this.card = card;
	}

	@Override
	public String toString() {
		
		return getChildElementXML();
	
	}
}
