package com.tordalia.chat;

import com.tordalia.v360c.R;

/**
 * String ids for chat texts. Each constant holds an id, not the text itself.
 */
public final class ChatStrings {

	/**
	 * The connection title.
	 */
	public static final int conn_title = R.string.conn_title;

	/**
	 * The connected status message.
	 */
	public static final int conn_online = R.string.conn_online;

	/**
	 * The message title for an empty roster.
	 */
	public static final int conn_empty_roster = R.string.conn_empty_roster;

	/**
	 * The connecting status message.
	 */
	public static final int conn_connecting = R.string.conn_connecting;

	/**
	 * The offline status message.
	 */
	public static final int conn_offline = R.string.conn_offline;

	/**
	 * The reconnecting status message.
	 */
	public static final int conn_reconnect = R.string.conn_reconnect;

	/**
	 * The disconnected status message.
	 */
	public static final int conn_disconnected = R.string.conn_disconnected;

	public static final int conn_networkchg = R.string.conn_networkchg;
	
	public static final int haserror = R.string.haserror;
	
	public static final int hassucess = R.string.hassucess;
	
	/**
	 * The app name.
	 */
	public static final int app_name = R.string.app_name;
	
	public static final int send_offfile = R.string.send_offfile;
	
	public static final int send_file = R.string.send_file;
	
	public static final int friends_can_send = R.string.friends_can_send;
	
	public static final int send_file_fail = R.string.send_file_fail;

	public static final int reciver_fileing = R.string.reciver_fileing;
	
	public static final int send_fail = R.string.send_fail;
	
	public static final int send_success = R.string.send_success;
	
	public static final int no_find_file = R.string.no_find_file;
	
	public static final int xmpp_neterror = R.string.xmpp_neterror;
	
	public static final int xmpp_add_roster = R.string.xmpp_add_roster;
	
	public static final int warn_no_used_record = R.string.warn_no_used_record;
	
	public static final int xmpp_connect_fail = R.string.xmpp_connect_fail;
	
	public static final int xmpp_conflict = R.string.xmpp_conflict;
	
	/**
	 * The mtm_ ids form one group with the decision ids and mtm_notification below.
	 */
	public static final int mtm_accept_cert = R.string.mtm_accept_cert;

	/**
	 * Allows you to accept the certificate once.
	 */
	public static final int mtm_decision_once = R.string.mtm_decision_once;

	/**
	 * Accepts the certificate always.
	 */
	public static final int mtm_decision_always = R.string.mtm_decision_always;

	/**
	 * Abort the connection process.
	 */
	public static final int mtm_decision_abort = R.string.mtm_decision_abort;

	public static final int mtm_notification = R.string.mtm_notification;

	public static final int xmpp_muc_broadcast = R.string.xmpp_muc_broadcast;
}
