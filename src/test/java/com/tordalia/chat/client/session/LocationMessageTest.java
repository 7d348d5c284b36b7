/*
 * Checks that a LocationMessage survives serialization and LocationMessage.Provider parsing. This
 * covers XML-special characters in the card nickname and in the user info, and it covers the case
 * where the card and user info are absent. roundTrip embeds the extension in a message ahead of a
 * body element, so it can also check that the provider stops at the extension's end tag.
 */
package com.tordalia.chat.client.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tordalia.chat.client.iqprovider.Card;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/** A member's position as it travels in a room message and is read back by the other members. */
@RunWith(RobolectricTestRunner.class)
public class LocationMessageTest {

	/**
	 * The trailing body element shows whether the provider consumed exactly its own element and no
	 * more.
	 */
	private static LocationMessage roundTrip(LocationMessage sent) throws Exception {
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader("<message>" + sent.toXML() + "<body>x</body></message>"));
		// The first next reaches the message start tag; the second reaches the extension start
		// tag, where parseExtension begins.
		parser.next();
		parser.next();
		LocationMessage read = (LocationMessage) new LocationMessage.Provider().parseExtension(parser);
		// After parsing, the parser sits on the extension's end tag, so one next lands on the body
		// start tag.
		parser.next();
		assertEquals("body", parser.getName()); // the parser stops at the extension's end
		return read;
	}

	@Test
	public void positionCardAndUserIdComeBackWhole() throws Exception {
		LocationMessage sent = new LocationMessage();
		sent.setLatitude(39.893615);
		sent.setLongitude(116.315943);
		Card card = new Card();
		card.setNickName("老王 <&> \"车队\"");
		sent.setCard(card);
		// The ampersand and angle brackets in both fields test escaping on write and unescaping on
		// read.
		sent.setUserInfo("42&<1>");
		LocationMessage read = roundTrip(sent);
		assertEquals(39.893615, read.getLatitude(), 0);
		assertEquals(116.315943, read.getLongitude(), 0);
		assertEquals("老王 <&> \"车队\"", read.getCard().getNickName());
		assertEquals("42&<1>", read.getNote());

		// Only a latitude is set; the card and user info must come back null, not empty.
		LocationMessage bare = new LocationMessage();
		bare.setLatitude(-1.5);
		read = roundTrip(bare);
		assertEquals(-1.5, read.getLatitude(), 0);
		assertNull(read.getCard());
		assertNull(read.getNote());
	}
}
