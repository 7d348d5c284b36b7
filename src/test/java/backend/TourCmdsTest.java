package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.github.kevinsawicki.http.HttpRequest;
import com.tordalia.v360.Servers;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.junit.Test;

/** The drive-tour cmds against prosody: who is listed as a member, and who may dissolve a tour. */
public class TourCmdsTest {

	private static XMPPConnection account(String name) throws Exception {
		XMPPConnection xmpp = new XMPPConnection(new ConnectionConfiguration("127.0.0.1", 5222, "dinaim"));
		xmpp.connect();
		// The account name is also its password.
		xmpp.getAccountManager().createAccount(name, name);
		xmpp.login(name, name);
		return xmpp;
	}

	/**
	 * Unlike the account cmds, these go to a separate path, with the parameters nested under
	 * "params".
	 */
	private static JsonObject call(Backend b, String cmd, Object... params) {
		JsonObject req = new JsonObject();
		req.addProperty("cmd", cmd);
		req.add("params", Backend.put(new JsonObject(), params));
		return JsonParser.parseString(HttpRequest.post(b.base + "/XMPPWebService/XMPPWebService").send(req.toString()).body()).getAsJsonObject();
	}

	@Test
	public void membersExcludeTheCreatorAndOnlyTheCreatorDissolves() throws Exception {
		Backend b = Servers.start();
		// The room's local part is "li" followed by the creator's phone; the list checks below
		// search for that local part.
		String li = Servers.newPhone(), zhang = Servers.newPhone(), stranger = Servers.newPhone(), room = "li" + li + "@conference.dinaim";
		XMPPConnection creator = account(li);
		// zhang only needs an account so that membership can be granted, so that connection is
		// closed at once.
		account(zhang).disconnect();
		MultiUserChat tour = new MultiUserChat(creator, room);
		tour.join(li);
		// The answer form changes only the room description, which is set to a JSON text.
		Form form = tour.getConfigurationForm().createAnswerForm();
		form.setAnswer("muc#roomconfig_roomdesc", "{\"to\":\"十渡\"}");
		tour.sendConfigurationForm(form);
		tour.grantMembership(zhang + "@dinaim");

		// The creator is shown apart (from the tour list), so the members are the others.
		String members = call(b, "getDriveTourMember", "roomJid", room).toString();
		// The members text is the assertion message, so a failure prints the whole reply.
		assertTrue(members, members.contains("\"userName\":\"" + zhang + "\"") && !members.contains(li));
		assertTrue(call(b, "getDriveTourList", "jid", zhang + "@dinaim").toString().contains("\"creatorJid\":\"" + li + "@dinaim\""));
		// Someone not in the tour can't touch it; a member who claims to be the creator only leaves it.
		assertEquals("您不在该车队中", call(b, "exitDriveTour", "jid", stranger + "@dinaim", "roomJid", room, "isCreator", true).get("note").getAsString());
		assertEquals(0, call(b, "exitDriveTour", "jid", zhang + "@dinaim", "roomJid", room, "isCreator", true).get("result").getAsInt());
		// zhang's list loses the room while li's keeps it, which shows the room was left, not
		// dissolved.
		assertFalse(call(b, "getDriveTourList", "jid", zhang + "@dinaim").toString().contains(room.split("@")[0]));
		assertTrue(call(b, "getDriveTourList", "jid", li + "@dinaim").toString().contains(room.split("@")[0]));
		// The creator's exit dissolves it.
		assertEquals(0, call(b, "exitDriveTour", "jid", li + "@dinaim", "roomJid", room, "isCreator", true).get("result").getAsInt());
		assertFalse(call(b, "getDriveTourList", "jid", li + "@dinaim").toString().contains(room.split("@")[0]));
		// Only the creator's connection is still open here; zhang's was closed right after the
		// account was created.
		creator.disconnect();
	}
}
