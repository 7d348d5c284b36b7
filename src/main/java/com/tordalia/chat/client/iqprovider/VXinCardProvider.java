/*
 * Turns a vCard IQ child read by a Smack pull parser back into XML text. That text goes to
 * Card.create, and the result is wrapped in a new VXinCard.
 */
package com.tordalia.chat.client.iqprovider;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VXinCardProvider implements IQProvider {
	public static VXinCard createVCardFromXML(String xmlContent) {
		VXinCard card = new VXinCard();
		card.setCard(Card.create(xmlContent));
		return card;
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) {
		StringBuilder xmlBuilder = new StringBuilder();
		try {
			int eventType = parser.getEventType();
			// Rebuilds tags and escaped text from the current event up to the vCard end tag,
			// dropping all attributes, and leaves the parser on that end tag. For example, <vCard
			// xmlns="vcard-temp"><NICKNAME>abc</NICKNAME></vCard> comes out unchanged.
			while (true) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					// The root keeps its namespace, so the card can be published again as it came.
					xmlBuilder.append('<').append(parser.getName()).append("vCard".equals(parser.getName()) ? " xmlns=\"vcard-temp\">" : ">");
					break;
				case XmlPullParser.TEXT:
					xmlBuilder.append(StringUtils.escapeForXML(parser.getText()));
					break;
				case XmlPullParser.END_TAG:
					xmlBuilder.append("</").append(parser.getName())
							.append('>');
					break;
				}
				if (eventType == XmlPullParser.END_TAG
						&& "vCard"
								.equals(parser
										.getName())) {
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// After a parser error the partial text is still parsed, so the wrapped card may be null.
		return createVCardFromXML(xmlBuilder
				.toString());
	}
}
