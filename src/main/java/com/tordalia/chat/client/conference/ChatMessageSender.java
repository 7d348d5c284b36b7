/*
 * Keeps the joined multi-user rooms of the current connection and routes their traffic.
 * setConnection must run first, because it supplies the context and the connection; it clears the
 * room map and fires the connection callbacks. enter joins a room and stores a ChatListener under
 * the room's local name, and getRoom prefers that stored handle. Each ChatListener forwards the
 * room's groupchat packets to receive, which either posts a Token on the EventBus or passes the
 * message to the registered handlers on the main thread. Server calls go through connected(),
 * which throws when not logged in; the public methods log failures instead of throwing.
 * onRecordFinished uploads a recording on a new thread and then sends it to the room.
 */
package com.tordalia.chat.client.conference;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tordalia.chat.client.aidl.MessageWrapper;
import com.tordalia.chat.client.audio.RecordListener;
import com.tordalia.chat.client.config.AccountSettings;
import com.tordalia.chat.client.config.ServerSettings;
import com.tordalia.chat.client.data.ChatColumns;
import com.tordalia.chat.client.file.TransferUtils;
import com.tordalia.chat.client.listener.ChatListener;
import com.tordalia.chat.client.model.Token;
import com.tordalia.chat.client.recorder.AppLog;
import com.tordalia.chat.client.service.MessageHandler;
import com.tordalia.chat.client.session.ConnectionListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.Form;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.Occupant;
import org.json.JSONObject;

/**
 * The tour chat rooms: one instance per process. XMPPService hands it the connection after the
 * login; creating, configuring, joining, leaving and inviting to rooms, and sending and receiving
 * room messages (location, voice) happen here. Room names are the local part, the room jid is
 * name@conference.mysqltest. The calls block, so they run on worker threads.
 */
public class ChatMessageSender implements RecordListener {
	/**
	 * Created lazily by the synchronized getInstance, so concurrent first calls still share one
	 * instance.
	 */
	private static ChatMessageSender instance;

	private Context context;
	/**
	 * Volatile so worker threads see the latest setConnection. Readers copy it into a local first,
	 * so a concurrent switch to null cannot slip in between the null check and the use.
	 */
	private volatile Connection connection;
	/**
	 * Keyed by the room's local name, not its full address. It is a concurrent map because joins,
	 * leaves and lookups run on different worker threads.
	 */
	private final Map<String, ChatListener> rooms = new ConcurrentHashMap<String, ChatListener>();
	/**
	 * Copy-on-write, so the main-thread loop in receive can iterate while handlers are added or
	 * cleared elsewhere. Handlers run in the order they were added.
	 */
	private final List<MessageHandler> handlers = new CopyOnWriteArrayList<MessageHandler>();
	private final List<ConnectionListener> connectionCallbacks = new CopyOnWriteArrayList<ConnectionListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized ChatMessageSender getInstance() {
		if (instance == null) {
			instance = new ChatMessageSender();
		}
		return instance;
	}

	/**
	 * Hands over the logged-in connection (null when it is gone). The rooms of an old connection
	 * are forgotten; the connection callbacks join them again.
	 */
	public void setConnection(Context context, Connection connection) {
		// Keeps the application context, so the process-wide singleton holds no shorter-lived
		// context.
		this.context = context.getApplicationContext();
		this.connection = connection;
		// Clearing before the callbacks run makes their joins build fresh MultiUserChat handles on
		// the new connection instead of reusing handles bound to the old one.
		rooms.clear();
		if (connection != null) {
			for (ConnectionListener callback : connectionCallbacks) {
				callback.onConnected();
			}
		}
	}

	public void addConnectionCallback(ConnectionListener callback) {
		connectionCallbacks.add(callback);
	}

	public void addMessageHandler(MessageHandler handler) {
		// The same handler added twice is kept once, so it never sees a message twice.
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	/**
	 * Drops the message handlers and connection callbacks of the tour that was left.
	 */
	public void release() {
		handlers.clear();
		connectionCallbacks.clear();
	}

	/**
	 * My full jid while logged in, else the saved account's jid.
	 */
	public String getUserJid() {
		Connection conn = connection;
		if (conn != null && conn.getUser() != null) {
			return conn.getUser();
		}
		// context is only set by setConnection, so this fallback needs setConnection to have run
		// at least once.
		return new AccountSettings(PreferenceManager.getDefaultSharedPreferences(context)).getJid();
	}

	public String getCurrentUser() {
		// Strips the resource, e.g. "user@host/phone" becomes "user@host".
		return StringUtils.parseBareAddress(getUserJid());
	}

	private String getNickname() {
		// The local part, e.g. "user@host/phone" gives "user". It is both the join nickname and
		// what receive compares to drop echoes.
		return StringUtils.parseName(getUserJid());
	}

	private Connection connected() throws XMPPException {
		Connection conn = connection;
		if (conn == null || !conn.isAuthenticated()) {
			throw new XMPPException("chat not connected");
		}
		return conn;
	}

	/**
	 * The joined room, else a new handle. Smack keeps one listener per room address, so a second
	 * handle of a joined room would take its presences away.
	 */
	private MultiUserChat getRoom(String roomName) throws XMPPException {
		ChatListener listener = rooms.get(roomName);
		// A handle for a room that has not been joined is enough for owner requests such as
		// configuration or destroy.
		return listener != null ? listener.getRoom() : new MultiUserChat(connected(), toRoomJid(roomName));
	}

	private String toRoomJid(String roomName) {
		return roomName + "@" + ServerSettings.getConferenceMysqlTest();
	}

	/**
	 * Smack 3.2.1's MultiUserChat.create looks for status 201 but keeps only the last status code
	 * of the reply, which from the chat server is 110; so the room is made by joining it, and
	 * sending its form unlocks it.
	 */
	public ChatListener createRoom(String roomName, String naturalName, String description) {
		try {
			ChatListener listener = enter(roomName, null);
			// If configuring fails after the join, the room stays joined and stored, yet null is
			// returned.
			configure(listener.getRoom(), naturalName, description);
			return listener;
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "createRoom " + roomName + ": " + e);
			return null;
		}
	}

	public void updateRoom(String roomName, String naturalName, String description) {
		try {
			configure(getRoom(roomName), naturalName, description);
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "updateRoom " + roomName + ": " + e);
		}
	}

	public void updateRoomDescription(String roomName, String description) {
		// A null natural name leaves the room-name field unanswered, so only the description is
		// sent.
		updateRoom(roomName, null, description);
	}

	private void configure(MultiUserChat room, String naturalName, String description) throws XMPPException {
		Form form = room.getConfigurationForm().createAnswerForm();
		if (naturalName != null) {
			form.setAnswer("muc#roomconfig_roomname", naturalName);
		}
		form.setAnswer("muc#roomconfig_roomdesc", description);
		room.sendConfigurationForm(form);
	}

	public void joinRoom(String roomName, RoomEventCallback callback) {
		try {
			enter(roomName, callback);
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "joinRoom " + roomName + ": " + e);
		}
	}

	public void subscribeRoom(String roomName, RoomEventCallback callback) {
		// Same as joinRoom; the callback is added to the room's participant status listeners.
		joinRoom(roomName, callback);
	}

	/**
	 * Joins under my user name, without the room's history, unless already in the room.
	 */
	private ChatListener enter(String roomName, RoomEventCallback callback) throws XMPPException {
		ChatListener listener = rooms.get(roomName);
		// A stored handle that is no longer joined is left (which also removes its packet
		// listener) and dropped, so a fresh join follows.
		if (listener != null && !listener.getRoom().isJoined()) {
			listener.leave();
			listener = null;
		}
		if (listener == null) {
			Connection conn = connected();
			MultiUserChat room = new MultiUserChat(conn, toRoomJid(roomName));
			DiscussionHistory history = new DiscussionHistory();
			// Zero stanzas of history, so old room messages are not delivered to receive again on
			// every rejoin.
			history.setMaxStanzas(0);
			room.join(getNickname(), null, history, SmackConfiguration.getPacketReplyTimeout());
			listener = new ChatListener(conn, room);
			// Stored only after a successful join; a failed join throws before this point and
			// leaves no entry.
			rooms.put(roomName, listener);
		}
		if (callback != null) {
			// The callback is attached even when the room was already joined, so a later subscribe
			// on a joined room still gets events.
			listener.getRoom().addParticipantStatusListener(callback);
		}
		return listener;
	}

	public void leaveRoom(String roomName) {
		// Removed before leaving, so a concurrent enter cannot pick up a handle that is being
		// left.
		ChatListener listener = rooms.remove(roomName);
		if (listener != null) {
			listener.leave();
		}
	}

	/**
	 * The creator dissolves the tour: the room is destroyed on the server.
	 */
	public void unsubscribeRoom(String roomName) {
		leaveRoom(roomName);
		try {
			// rooms no longer holds the name, so getRoom builds a new handle on the current
			// connection for the destroy request.
			getRoom(roomName).destroy(null, null);
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "unsubscribeRoom " + roomName + ": " + e);
		}
	}

	/**
	 * The real jid behind a nickname (or room/nickname) of a joined room; null when unknown.
	 */
	public String getOccupantJid(String roomName, String nickname) {
		ChatListener listener = rooms.get(roomName);
		if (listener == null) {
			return null;
		}
		// A bare nickname such as "bob" in room "tour1" becomes "tour1@<conference host>/bob". A
		// value that already contains '/' is used as the full occupant address.
		String occupant = nickname.indexOf('/') < 0 ? toRoomJid(roomName) + "/" + nickname : nickname;
		Occupant info = listener.getRoom().getOccupant(occupant);
		// null when the occupant is unknown or the room does not reveal real addresses.
		return info == null ? null : info.getJid();
	}

	public void send(String roomJid, MessageWrapper message) {
		try {
			// Sent straight on the connection, so the room need not be joined here. roomJid is the
			// full room address, unlike the room names used elsewhere.
			connected().sendPacket(message.toGroupMessage(roomJid));
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "send " + roomJid + ": " + e);
		}
	}

	/**
	 * Invites the phone numbers (jid number@server) into the room and makes them members.
	 */
	public void sendInvitation(String roomJid, List<String> phones) {
		MultiUserChat room;
		try {
			// The local part of the room address is the key that rooms and getRoom use.
			room = getRoom(StringUtils.parseName(roomJid));
		} catch (XMPPException e) {
			AppLog.warn("ChatMessageSender", "sendInvitation " + roomJid + ": " + e);
			return;
		}
		for (String phone : phones) {
			// Each phone is trimmed, lowercased and escaped as a JID node before
			// AccountSettings.qualifyJid builds the address.
			String jid = AccountSettings.qualifyJid(StringUtils.escapeNode(phone.toLowerCase().trim()));
			try {
				room.grantMembership(jid);
			} catch (XMPPException e) {
				// A refused membership grant is only logged; the invitation below is still sent.
				AppLog.warn("ChatMessageSender", "grantMembership " + jid + ": " + e);
			}
			room.invite(jid, null);
		}
	}

	/**
	 * A message of a joined room: my own echo is dropped, a voice clip is posted as a Token with
	 * its URL, the rest goes to the message handlers on the main thread.
	 */
	public void receive(MultiUserChat room, final Message message) {
		// In a room message the resource of the sender's address is the sender's nickname. Equal
		// to ours means it is our own message relayed back.
		if (room.getNickname() != null && room.getNickname().equals(StringUtils.parseResource(message.getFrom()))) {
			return;
		}
		Object mimeType = message.getProperty("mimeType");
		Object url = message.getProperty("thumbnail");
		// Both properties are needed, and the MIME type must begin with "audio/". The Token is
		// posted from the connection's listener thread, and the handlers never see that message.
		if (mimeType != null && url != null && mimeType.toString().startsWith("audio/")) {
			EventBus.getDefault().post(new Token(url.toString()));
			return;
		}
		// Moved to the main thread, so the handlers may touch the UI.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (MessageHandler handler : handlers) {
					// A handler returning false stops the chain; handlers added after it are not
					// called.
					if (!handler.handleMessage(message)) {
						break;
					}
				}
			}
		});
	}

	/**
	 * A finished recording for the room: uploaded to the chat upload URL, then sent to the room as
	 * a voice message that the others get as a Token.
	 */
	@Override
	public void onRecordFinished(final String roomJid, final String recordPath) {
		// Upload and send block, so they run off the recorder's callback thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendVoice(roomJid, recordPath);
			}
		}).start();
	}

	private void sendVoice(String roomJid, String recordPath) {
		try {
			File file = new File(recordPath);
			// The header carries the file name, "amr", our bare address, the room address and the
			// byte length. The whole file is read into memory for the packet.
			String header = TransferUtils.buildMessage(file.getName(), "amr", getCurrentUser(), roomJid, file.length());
			HttpResponse response = TransferUtils.postBytes(ServerSettings.getUploadUrl(),
					TransferUtils.buildPacket(header, TransferUtils.readFileBytes(file)));
			// A missing response or any status other than 200 ends here, and nothing is sent to
			// the room.
			if (response == null || response.getStatusLine().getStatusCode() != 200) {
				AppLog.warn("ChatMessageSender", "voice upload failed: " + recordPath);
				return;
			}
			// The reply must contain "fileUrl" and "type". A missing key throws a JSONException,
			// which the catch below logs.
			JSONObject reply = new JSONObject(EntityUtils.toString(response.getEntity()));
			MessageWrapper voice = new MessageWrapper();
			voice.setThumbnail(reply.getString("fileUrl"));
			voice.setFileType(reply.getString("type"));
			voice.setBody(ChatColumns.getTypeLabel(2));
			Message message = voice.toChatMessage(roomJid);
			// toChatMessage builds a one-to-one message. It is switched to groupchat because a
			// room relays only groupchat messages to its occupants.
			message.setType(Message.Type.groupchat);
			connected().sendPacket(message);
		} catch (Exception e) {
			// Any failure, including not being connected, is only logged; the recording is not
			// sent again.
			AppLog.warn("ChatMessageSender", "sendVoice: " + e);
		}
	}
}
