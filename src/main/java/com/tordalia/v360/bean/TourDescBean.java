/*
 * Plain holder for the tour room's description: a meeting place and a destination, each as a name
 * and a coordinate pair, plus a note and a time. It only gets and sets; unset coordinates stay 0.
 */
package com.tordalia.v360.bean;

/**
 * The tour room's description, stored as JSON. Coordinates of 0 mean unset.
 */
public class TourDescBean {
	/**
	 * Meeting place, with its coordinates in meetlat and meetlng.
	 */
	private String meet;
	private double meetlat;
	private double meetlng;
	private String note;
	private String time;
	/**
	 * Destination, with its coordinates in tolat and tolng.
	 */
	private String to;
	private double tolat;
	private double tolng;

	public String getMeet() {
		return meet;
	}

	public void setMeet(String meet) {
		this.meet = meet;
	}

	public double getMeetlat() {
		return meetlat;
	}

	public void setMeetlat(double meetlat) {
		this.meetlat = meetlat;
	}

	public double getMeetlng() {
		return meetlng;
	}

	public void setMeetlng(double meetlng) {
		this.meetlng = meetlng;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public double getTolat() {
		return tolat;
	}

	public void setTolat(double tolat) {
		this.tolat = tolat;
	}

	public double getTolng() {
		return tolng;
	}

	public void setTolng(double tolng) {
		this.tolng = tolng;
	}
}
