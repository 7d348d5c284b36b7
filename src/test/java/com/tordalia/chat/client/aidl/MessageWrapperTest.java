/*
 * Checks that room messages keep their payload from sender to receiver. A voice clip travels in a
 * MessageWrapper through a Parcel, becomes a room message and is re-parsed by Smack's message
 * parser before ChatMessageSender receives it over a live loopback connection. The test then reads
 * back the Token that the receiver posts on the default EventBus. A location extension takes the
 * same wire trip through toGroupMessage, and each of its fields is compared. Loading ChatService
 * first is required so that the extension providers are registered before any parsing.
 */
package com.tordalia.chat.client.aidl;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.tordalia.chat.client.conference.ChatMessageSender;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.chat.client.model.Token;
import com.tordalia.chat.client.service.ChatService;
import com.tordalia.chat.client.session.LocationMessage;
import com.tordalia.v360.Servers;

import de.greenrobot.event.EventBus;

import java.io.StringReader;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.PacketParserUtils;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class MessageWrapperTest {
	private static final String ROOM = "tour1@conference.dinaim";

	/**
	 * EventBus subscriber that keeps only the most recent Token posted, so the assertion sees the
	 * last one the receiver produced.
	 */
	public static class Tokens {
		public Token last;

		public void onEvent(Token token) {
			last = token;
		}
	}

	/** A voice clip (carried through a Parcel) and a location leave as room messages and are read back on arrival. */
	@Test
	public void voiceClipAndLocationSurviveTheWire() throws Exception {
		// the first chat connection registers the location extension provider
		Class.forName(ChatService.class.getName());
		MessageWrapper voice = new MessageWrapper();
		voice.setThumbnail("http://127.0.0.1/files/up7.amr");
		voice.setFileType("amr");
		voice.setBody("[声音]");
		Parcel parcel = Parcel.obtain();
		// Flags 0 write the wrapper plainly; CREATOR must read the fields back in the same order
		// they were written.
		voice.writeToParcel(parcel, 0);
		// Rewinds the parcel; without this CREATOR would start reading at the end of the written
		// data.
		parcel.setDataPosition(0);
		Message sent = MessageWrapper.CREATOR.createFromParcel(parcel).toChatMessage(ROOM);
		// Marks the message as groupchat from an occupant of ROOM, so it arrives as a room message
		// addressed from a member nickname.
		sent.setType(Message.Type.groupchat);
		sent.setFrom(ROOM + "/13900000001");
		Tokens tokens = new Tokens();
		EventBus.getDefault().register(tokens);
		Servers.start();
		XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
		connection.connect();
		// The message is passed through wire first, so receive sees the message as parsed off the
		// stream rather than the object that was built.
		ChatMessageSender.getInstance().receive(new MultiUserChat(connection, ROOM), wire(sent));
		connection.disconnect();
		// The voice clip's thumbnail URL is what comes back as the Token's value.
		assertEquals("http://127.0.0.1/files/up7.amr", tokens.last.getValue());

		LocationMessage location = new LocationMessage();
		location.setLatitude(39.91);
		location.setLongitude(116.39);
		location.setUserInfo("user 7");
		Card card = new Card();
		card.setNickName("老王");
		location.setCard(card);
		MessageWrapper wrapper = new MessageWrapper();
		wrapper.setExtension(location);
		// The extension is looked up by element name and namespace, which is why the parser in
		// wire processes namespaces.
		LocationMessage back = (LocationMessage) wire(wrapper.toGroupMessage(ROOM))
				.getExtension(LocationMessage.ELEMENT, LocationMessage.NAMESPACE);
		assertEquals(116.39, back.getLongitude(), 0);
		assertEquals(39.91, back.getLatitude(), 0);
		// The value set with setUserInfo is read back through getNote.
		assertEquals("user 7", back.getNote());
		assertEquals("老王", back.getCard().getNickName());
	}

	/** The message as Smack's reader parses it off the stream. */
	private static Message wire(Message message) throws Exception {
		XmlPullParser parser = new MXParser();
		// Without namespace processing, providers registered by namespace would not match and the
		// extension would come back unparsed.
		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		parser.setInput(new StringReader(message.toXML()));
		// Moves from the document start to the message start tag, where parseMessage expects the
		// parser to be.
		parser.next();
		return (Message) PacketParserUtils.parseMessage(parser);
	}
}
