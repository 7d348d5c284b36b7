package com.tordalia.v360.business.motorcade.card;

import com.amap.api.maps.model.LatLng;
import com.tordalia.chat.client.iqprovider.Card;
import com.tordalia.v360.AppConfig;

import java.util.Date;

/**
 * Holds one tour: its room name, display name, destination and meeting texts, start time, creator
 * JID and card, two map points and a note. TourManager fills it by parsing a room's JSON
 * description and turns it back into one with toDesc. getJid builds the room address from the name
 * and a configured conference domain.
 */
public class TourInfo {

	private String roomName;
	private String naturalName;
	private String to;
	private Date time;
	private String meet;
	private String creatorJid;
	private Card creatorCard;
	/**
	 * Parsed from, and written back to, the description's tolat/tolng fields.
	 */
	private LatLng meetLatLng;
	/**
	 * Parsed from, and written back to, the description's meetlat/meetlng fields.
	 */
	private LatLng toLatLng;
	private String note;

	public String getRoomName() {
		return roomName;
	}

	public void setMeetLatLng(LatLng meetLatLng) {
		this.meetLatLng = meetLatLng;
	}

	public void setCreatorCard(Card creatorCard) {
		this.creatorCard =  creatorCard;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getTo() {
		return to;
	}

	public void setToLatLng(LatLng toLatLng) {
		this.toLatLng = toLatLng;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public Date getTime() {
		return time;
	}

	public void setMeet(String meet) {
		this.meet = meet;
	}

	public String getMeet() {
		return meet;
	}

	public void setNaturalName(String naturalName) {
		this.naturalName = naturalName;
	}

	public Card getCreatorCard() {
		return creatorCard;
	}

	public void setCreatorJid(String creatorJid) {
		this.creatorJid = creatorJid;
	}

	public LatLng getMeetLatLng() {
		return meetLatLng;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public LatLng getToLatLng() {
		return toLatLng;
	}

	public String getNaturalName() {
		return naturalName;
	}

	public String getJid() {
		// The room name, then '@', then the value of the conference.mysqltest property.
		return roomName+"@"+AppConfig.getProperty("conference.mysqltest");
	}

	public String getCreatorJid() {
		return creatorJid;
	}

	public String getNote() {
		return note;
	}
	
	
}
