/*
 * Checks that a Card saved inside a VXinCard IQ comes back unchanged after Smack's IQ parser reads
 * it. The card carries a nickname with XML special characters, a gender, a geo position, an album
 * photo whose URL contains ampersands, and a bound vehicle. Equality is judged on the serialized
 * XML as a whole, and on the nickname and the avatar thumbnail.
 */
package com.tordalia.chat.client.iqprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordalia.chat.client.service.ChatService;

import java.io.StringReader;
import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CardXmlTest {

	/** The card as the chat server sends it back (a vCard IQ, read by Smack's parser) is the card that was saved. */
	@Test
	public void cardComesBackFromTheVCardReplyAsSaved() throws Exception {
		// the first chat connection registers the vCard provider
		Class.forName(ChatService.class.getName());
		Card card = new Card();
		// The ampersand and angle brackets check that toXML escapes the nickname text and that the
		// parser unescapes it.
		card.setNickName("老王 & <车队>");
		card.setGender(Card.FEMALE);
		Card.Geo geo = new Card.Geo();
		geo.setLat(39.9);
		geo.setLon(116.4);
		card.setGeo(geo);
		Card.Photo photo = new Card.Photo();
		photo.thumbnail = "http://127.0.0.1/files/thumb_up1.jpeg?a=1&b=2";
		photo.url = "http://127.0.0.1/files/up1.jpeg";
		card.setAlbum(new ArrayList<Card.Photo>());
		card.getAlbum().add(photo);
		Card.Vehicle vehicle = new Card.Vehicle();
		vehicle.setAliases("小白");
		vehicle.setBinded(true);
		vehicle.setLpno("京A12345");
		card.addVehicle(vehicle);
		// Vehicle aliases and the bound flag serialize as adjacent ID_N and IS_B elements; the
		// message of the assert is the whole card XML.
		assertTrue(card.toXML(), card.toXML().contains("<ID_N>小白</ID_N><IS_B>true</IS_B>"));

		VXinCard iq = new VXinCard();
		iq.setCard(card);
		// A RESULT IQ, as the server's reply to a vCard request arrives.
		iq.setType(IQ.Type.RESULT);
		XmlPullParser parser = new MXParser();
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(iq.toXML()));
		// Positions the parser on the iq start tag, which parseIQ expects.
		parser.next();
		// The connection argument is null because no live connection is used for this parse.
		VXinCard reply = (VXinCard) PacketParserUtils.parseIQ(parser, null);
		assertEquals(card.toXML(), reply.getCard().toXML());
		assertEquals("老王 & <车队>", reply.getCard().getNickName());
		// The avatar is read from the album, so it returns the thumbnail of the one photo added.
		assertEquals(photo.thumbnail, reply.getCard().getAvatar().thumbnail);
		// published again as it came: the vCard namespace stays on the root
		assertEquals(card.toXML(), reply.getChildElementXML());
	}
}
