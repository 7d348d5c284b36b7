/*
 * Carries a Card as the child of an XMPP IQ packet so a profile can be fetched or published over a
 * Smack connection. load sends an empty vCard GET, either to a given user or as the logged-in
 * user. It then waits for the reply with the same packet ID and copies that reply's card into this
 * object. save sends the current card as a SET and waits for an acknowledgement. Both first check
 * that the connection exists and is authenticated.
 */
package com.tordalia.chat.client.iqprovider;

import com.tordalia.chat.client.recorder.AppLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;

public class VXinCard extends IQ {
	private Card card;

	/**
	 * ourInfo is true when acting on the logged-in user's own card, which an anonymous session
	 * cannot have.
	 */
	private void checkAuthenticated(Connection connection, boolean ourInfo) {
		if (connection == null) {
			throw new IllegalArgumentException("No connection was provided");
		}
		if (!connection.isAuthenticated()) {
			throw new IllegalArgumentException(
					"Connection is not authenticated");
		}
		if (ourInfo && connection.isAnonymous()) {
			throw new IllegalArgumentException("Connection cannot be anonymous");
		}
	}

	private void doLoad(Connection connection, String user) throws XMPPException {
		setType(IQ.Type.GET);
		// The collector is created before sending, so a fast reply with this packet's ID cannot be
		// missed.
		PacketCollector collector = connection
				.createPacketCollector(new PacketIDFilter(
						getPacketID()));
		connection.sendPacket(this);
		VXinCard result =  null;
		try {
			result = (VXinCard) collector
					.nextResult(SmackConfiguration.getPacketReplyTimeout());
			if (result == null) {
				throw new XMPPException(
						"Timeout getting VCard information",
						new XMPPError(XMPPError.Condition.request_timeout,
								"Timeout getting VCard information"));
			}
			if (result.getError() != null) {
				throw new XMPPException(result.getError());
			}
		} catch (ClassCastException e) {
			System.out.println("No VCard for " + user);
			return;
		} finally {
			// The collector is released once the reply is in or the wait is over, as in save.
			collector.cancel();
		}
		copyFieldsFrom(result);
	}

	private void copyFieldsFrom(VXinCard from) {
		// Copies every non-final field declared by VXinCard, which here is only card, from the
		// reply; inherited IQ fields such as the packet ID stay untouched.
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
		// With no card set, the child is an empty vCard element, which is the request body load
		// sends.
		String result="<vCard xmlns=\"vcard-temp\"/>";
		if(card!=null){result=card.toXML();
		}
		AppLog.log("getChildElementXML", result);
		return result;
	}

	public void load(Connection connection) throws XMPPException {
		checkAuthenticated(connection, true);

		setFrom(connection.getUser());
		doLoad(connection, connection.getUser());
	}

	public void load(Connection connection, String user) throws XMPPException {
		checkAuthenticated(connection, false);

		// Get the user's VCard
		setTo(user);
		doLoad(connection, user);
	}

	public void save(Connection connection) throws XMPPException {
		checkAuthenticated(connection, true);

		setType(IQ.Type.SET);
		setFrom(connection.getUser());

		// Wait up to a certain number of seconds for a reply.
		PacketCollector collector = connection
				.createPacketCollector(new PacketIDFilter(
						getPacketID()));
		connection.sendPacket(this);
		Packet response = collector
				.nextResult(SmackConfiguration.getPacketReplyTimeout());
		// Cancelled before the checks so the collector is released whether the method returns or
		// throws.
		collector.cancel();
		if (response == null) {
			throw new XMPPException(
					"No response from server on status set.");
		}
		if (response.getError() != null) {
			throw new XMPPException(response.getError());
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
