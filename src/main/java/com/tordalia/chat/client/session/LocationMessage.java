/*
 * Carries a position, an optional note and an optional card as a Smack packet extension. toXML
 * writes it out and the nested Provider reads it back. Latitude and longitude travel as
 * attributes, while note and card become escaped text children. The card's own XML survives as a
 * string, and Card.create rebuilds it on receipt.
 */
package com.tordalia.chat.client.session;

import com.tordalia.chat.client.iqprovider.Card;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * A tour member's position: latitude, longitude (WGS), the sender's card and a note (the user id,
 * which the receiving side uses to look up the track).
 * Travels in the room messages as &lt;location xmlns="urn:tordalia:chat:location" lat lon&gt;.
 */
public class LocationMessage implements PacketExtension {
	public static final String ELEMENT = "location";
	public static final String NAMESPACE = "urn:tordalia:chat:location";

	/**
	 * Defaults to 0.0; an unset position is sent as 0, 0.
	 */
	private double latitude;
	private double longitude;
	private Card card;
	private String note;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public Card getCard() {
		return card;
	}

	public void setCard(Card card) {
		this.card = card;
	}

	/**
	 * The sender's user info, read back on the receiving side as the note.
	 */
	public void setUserInfo(String userInfo) {
		this.note = userInfo;
	}

	public String getNote() {
		return note;
	}

	@Override
	public String getElementName() {
		return ELEMENT;
	}

	@Override
	public String getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String toXML() {
		// The doubles print through Double.toString, e.g. 48.5 or 1.0E-4, which Double.parseDouble
		// reads back unchanged.
		StringBuilder xml = new StringBuilder("<").append(ELEMENT).append(" xmlns=\"").append(NAMESPACE)
				.append("\" lat=\"").append(latitude).append("\" lon=\"").append(longitude).append("\">");
		if (note != null) {
			// Escaped so markup stays character data: "a<b" is written as "a&lt;b", and the
			// parser's nextText returns it unescaped.
			xml.append("<note>").append(StringUtils.escapeForXML(note)).append("</note>");
		}
		if (card != null) {
			// The card's XML is nested as escaped text, not as child elements, which is why the
			// parser reads it with nextText.
			xml.append("<card>").append(StringUtils.escapeForXML(card.toXML())).append("</card>");
		}
		return xml.append("</").append(ELEMENT).append(">").toString();
	}

	/**
	 * Parses the extension back; the card is rebuilt from its vCard XML.
	 */
	public static class Provider implements PacketExtensionProvider {
		@Override
		public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
			LocationMessage location = new LocationMessage();
			// Expects the parser on the location start tag. Both lat and lon must be present, or
			// parseDouble fails and the whole parse throws.
			location.setLatitude(Double.parseDouble(parser.getAttributeValue("", "lat")));
			location.setLongitude(Double.parseDouble(parser.getAttributeValue("", "lon")));
			int event = parser.next();
			// Walks to this element's end tag; nextText leaves the parser on each child's end tag.
			// Children other than note and card are skipped, and any order is accepted.
			while (!(event == XmlPullParser.END_TAG && ELEMENT.equals(parser.getName()))) {
				if (event == XmlPullParser.START_TAG && "note".equals(parser.getName())) {
					location.setUserInfo(parser.nextText());
				} else if (event == XmlPullParser.START_TAG && "card".equals(parser.getName())) {
					location.setCard(Card.create(parser.nextText()));
				}
				event = parser.next();
			}
			return location;
		}
	}
}
