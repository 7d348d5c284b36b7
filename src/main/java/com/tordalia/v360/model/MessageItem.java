/*
 * Plain holder for one message row: the constructor fills every public field, and the text fields,
 * fines and points included, are kept as the strings given.
 */
package com.tordalia.v360.model;

public class MessageItem {
	public MessageItem( int type, String time, String content, String ticketNo, String address, String reason, String fines, String points, int status ) {
		super();
		this.type = type;
		this.time = time;
		this.content = content;
		this.ticketNo = ticketNo;
		this.address = address;
		this.reason = reason;
		this.fines = fines;
		this.points = points;
		this.status = status;

	}
	/**
	 * The -1 initializer never survives, because the only constructor assigns status from its
	 * argument.
	 */
	public int status = -1;

	public int type;
	public String time;
	public String content;
	public String ticketNo;
	public String address;
	public String reason;
	public String fines;
	public String points;
}
