package com.tordalia.chat;

/**
 * String ids for chat texts. Each constant holds an id, not the text itself. Values are not in
 * declaration order: conn_connecting is numerically below conn_online although it is declared
 * after it.
 */
public final class ChatStrings {

	/**
	 * The connection title.
	 */
	public static final int conn_title = 2131493035;

	/**
	 * The connected status message.
	 */
	public static final int conn_online = 2131493037;

	/**
	 * The message title for an empty roster.
	 */
	public static final int conn_empty_roster = 2131493039;

	/**
	 * The connecting status message.
	 */
	public static final int conn_connecting = 2131493036;

	/**
	 * The offline status message.
	 */
	public static final int conn_offline = 2131493038;

	/**
	 * The reconnecting status message.
	 */
	public static final int conn_reconnect = 2131493040;

	/**
	 * The disconnected status message.
	 */
	public static final int conn_disconnected = 2131493041;

	public static final int conn_networkchg = 2131493042;
	
	public static final int haserror = 2131493044;
	
	public static final int hassucess = 2131493043;
	
	/**
	 * The app name.
	 */
	public static final int app_name = 2131493014;
	
	public static final int send_offfile = 2131493045;
	
	public static final int send_file = 2131493046;
	
	public static final int friends_can_send = 2131493047;
	
	public static final int send_file_fail = 2131493049;

	public static final int reciver_fileing = 2131493048;
	
	public static final int send_fail = 2131493050;
	
	public static final int send_success = 2131493051;
	
	public static final int no_find_file = 2131493052;
	
	public static final int xmpp_neterror = 2131493055;
	
	public static final int xmpp_add_roster = 2131493056;
	
	public static final int warn_no_used_record = 2131493053;
	
	public static final int xmpp_connect_fail = 2131493057;
	
	public static final int xmpp_conflict = 2131493058;
	
	/**
	 * The mtm_ ids form one group with the decision ids and mtm_notification below. Their values
	 * are not in declaration order.
	 */
	public static final int mtm_accept_cert = 2131493030;

	/**
	 * Allows you to accept the certificate once.
	 */
	public static final int mtm_decision_once = 2131493032;

	/**
	 * Accepts the certificate always.
	 */
	public static final int mtm_decision_always = 2131493031;

	/**
	 * Abort the connection process.
	 */
	public static final int mtm_decision_abort = 2131493033;

	public static final int mtm_notification = 2131493034;

	public static final int xmpp_muc_broadcast = 2131493054;
}
