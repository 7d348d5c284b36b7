// Replacement for the maker's server: chat accounts and the drive-tour cmds, answered from the chat server's rooms (XMPP, Smack 3.2.1).
package backend;

import backend.Backend.Fail;
import backend.Backend.User;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.HostedRoom;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.RoomInfo;
import org.jivesoftware.smackx.packet.MUCAdmin;
import org.jivesoftware.smackx.provider.VCardProvider;
import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import static backend.Backend.ok;
import static backend.Backend.s;

class TourCmds {
	/** The app's chat_server_name and its MUC service; the backend's own chat account is a server admin. */
	static final String DOMAIN = "dinaim", MUC = "conference." + DOMAIN, ADMIN = "v360backend";
	static final String EMPTY_CARD = "<vCard xmlns=\"vcard-temp\"/>";
	private final Backend b;
	private XMPPConnection admin;

	TourCmds(Backend b) {
		this.b = b;
	}

	private static XMPPConnection connect() throws XMPPException {
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", Integer.getInteger("backend.xmppPort", 5222), DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		config.setSendPresence(false);
		config.setRosterLoadedAtLogin(false);
		XMPPConnection c = new XMPPConnection(config);
		c.connect();
		return c;
	}

	/** In-band registration of a chat account; true when it exists afterwards. */
	boolean createAccount(String user) {
		return createAccount(user, user);
	}

	private static boolean createAccount(String user, String password) {
		XMPPConnection c = null;
		try {
			c = connect();
			c.getAccountManager().createAccount(user, password);
			return true;
		} catch (XMPPException e) {
			boolean exists = e.getXMPPError() != null && e.getXMPPError().getCode() == 409;
			System.out.println("backend chat account " + user + (exists ? ": exists" : ": " + e));
			return exists;
		} finally {
			if (c != null) {
				c.disconnect();
			}
		}
	}

	private synchronized XMPPConnection admin() {
		try {
			if (admin == null || !admin.isAuthenticated()) {
				close();
				String password = System.getProperty("backend.xmppAdminPassword", ADMIN);
				createAccount(ADMIN, password);
				admin = connect();
				admin.login(ADMIN, password, "backend");
				Object provider = ProviderManager.getInstance().getIQProvider("vCard", "vcard-temp");
				if (provider == null || provider instanceof VCardProvider) {
					ProviderManager.getInstance().addIQProvider("vCard", "vcard-temp", new RawProvider());
				}
			}
			return admin;
		} catch (XMPPException e) {
			close();
			throw new Fail("聊天服务器暂时无法连接");
		}
	}

	synchronized void close() {
		if (admin != null) {
			admin.disconnect();
			admin = null;
		}
	}

	JsonObject handle(String cmd, JsonObject params) {
		switch (cmd) {
		case "getDriveTourList": return tourList(StringUtils.parseBareAddress(s(params, "jid")));
		case "getDriveFriends": return friends(StringUtils.parseName(s(params, "jid")));
		case "getDriveTourMember": return members(s(params, "roomJid"));
		case "exitDriveTour": return exit(StringUtils.parseBareAddress(s(params, "jid")), s(params, "roomJid"));
		default: throw new Fail("未知命令：" + cmd);
		}
	}

	private IQ request(IQ iq) {
		XMPPConnection c = admin();
		PacketCollector collector = c.createPacketCollector(new PacketIDFilter(iq.getPacketID()));
		c.sendPacket(iq);
		IQ reply = (IQ) collector.nextResult(SmackConfiguration.getPacketReplyTimeout());
		collector.cancel();
		return reply;
	}

	/** The bare jids of a room's owners or members (the backend is an owner of every room as server admin). */
	private List<String> affiliates(String room, String affiliation) {
		MUCAdmin query = new MUCAdmin();
		query.setTo(room);
		query.setType(IQ.Type.GET);
		query.addItem(new MUCAdmin.Item(affiliation, null));
		IQ reply = request(query);
		List<String> jids = new ArrayList<String>();
		if (reply instanceof MUCAdmin && reply.getType() == IQ.Type.RESULT) {
			for (Iterator<?> it = ((MUCAdmin) reply).getItems(); it.hasNext();) {
				String jid = ((MUCAdmin.Item) it.next()).getJid();
				if (jid != null && !StringUtils.parseName(jid).equals(ADMIN)) {
					jids.add(StringUtils.parseBareAddress(jid));
				}
			}
		}
		return jids;
	}

	/** A user's vCard as the chat server keeps it (an empty card when there is none). */
	private String vCard(String jid) {
		IQ get = new IQ() {
			@Override
			public String getChildElementXML() {
				return EMPTY_CARD;
			}
		};
		get.setTo(jid);
		get.setType(IQ.Type.GET);
		IQ reply = request(get);
		String xml = reply == null || reply.getType() != IQ.Type.RESULT ? null : reply.getChildElementXML();
		return xml == null || xml.isEmpty() ? EMPTY_CARD : xml;
	}

	private Iterable<HostedRoom> rooms() {
		try {
			return MultiUserChat.getHostedRooms(admin(), MUC);
		} catch (XMPPException e) {
			throw new Fail("读取车队失败：" + e.getMessage());
		}
	}

	private static JsonObject detail(String key, JsonArray list) {
		JsonObject detail = new JsonObject();
		detail.add(key, list);
		JsonObject o = ok();
		o.add("detail", detail);
		return o;
	}

	/** The tours (rooms) where the user is the creator (owner) or a member. */
	private JsonObject tourList(String jid) {
		JsonArray list = new JsonArray();
		for (HostedRoom room : rooms()) {
			List<String> owners = affiliates(room.getJid(), "owner");
			if (!owners.contains(jid) && !affiliates(room.getJid(), "member").contains(jid)) {
				continue;
			}
			RoomInfo info;
			try {
				info = MultiUserChat.getRoomInfo(admin(), room.getJid());
			} catch (XMPPException e) {
				continue;
			}
			JsonObject o = new JsonObject();
			o.addProperty("roomName", StringUtils.parseName(room.getJid()));
			o.addProperty("roomNaturalName", room.getName());
			o.addProperty("roomDescription", info.getDescription());
			o.addProperty("roomSubject", info.getSubject());
			if (!owners.isEmpty()) {
				o.addProperty("creatorJid", owners.get(0));
				o.addProperty("creatorVCard", vCard(owners.get(0)));
			}
			list.add(o);
		}
		return detail("dataList", list);
	}

	private JsonObject member(String jid, boolean card) {
		JsonObject o = new JsonObject();
		o.addProperty("userName", StringUtils.parseName(jid));
		if (card) {
			o.addProperty("vCard", vCard(jid));
		}
		return o;
	}

	/** The members of a tour, with their cards (the app shows the creator apart, from the tour list, and counts him in). */
	private JsonObject members(String room) {
		JsonArray list = new JsonArray();
		for (String jid : affiliates(room, "member")) {
			list.add(member(jid, true));
		}
		return detail("members", list);
	}

	/** The other users registered with the backend (the app marks its contacts among them). */
	private JsonObject friends(String me) {
		JsonArray list = new JsonArray();
		synchronized (b) {
			for (User u : b.store.users.values()) {
				if (!u.phone.equals(me)) {
					list.add(member(u.phone + "@" + DOMAIN, false));
				}
			}
		}
		return detail("dataList", list);
	}

	/** The creator dissolves the tour (the room goes), a member leaves it (loses membership). */
	private JsonObject exit(String jid, String room) {
		boolean exists = false;
		for (HostedRoom r : rooms()) {
			exists |= r.getJid().equalsIgnoreCase(room);
		}
		if (exists) {
			try {
				MultiUserChat muc = new MultiUserChat(admin(), room);
				if (affiliates(room, "owner").contains(jid)) {
					muc.destroy("车队已解散", null);
				} else if (affiliates(room, "member").contains(jid)) {
					muc.revokeMembership(jid);
				} else {
					throw new Fail("您不在该车队中");
				}
			} catch (XMPPException e) {
				throw new Fail("退出车队失败：" + e.getMessage());
			}
		}
		return ok();
	}

	/** Keeps a vCard as the XML it came in, custom fields included. */
	static class RawProvider implements IQProvider {
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			final StringBuilder xml = new StringBuilder();
			int depth = 0;
			do {
				if (parser.getEventType() == XmlPullParser.START_TAG) {
					depth++;
					xml.append('<').append(parser.getName());
					if (depth == 1) {
						xml.append(" xmlns=\"vcard-temp\"");
					}
					for (int i = 0; i < parser.getAttributeCount(); i++) {
						xml.append(' ').append(parser.getAttributeName(i)).append("=\"").append(StringUtils.escapeForXML(parser.getAttributeValue(i))).append('"');
					}
					xml.append('>');
				} else if (parser.getEventType() == XmlPullParser.TEXT) {
					xml.append(StringUtils.escapeForXML(parser.getText()));
				} else if (parser.getEventType() == XmlPullParser.END_TAG) {
					depth--;
					xml.append("</").append(parser.getName()).append('>');
				}
			} while (depth > 0 && parser.next() != XmlPullParser.END_DOCUMENT);
			return new IQ() {
				@Override
				public String getChildElementXML() {
					return xml.toString();
				}
			};
		}
	}
}
