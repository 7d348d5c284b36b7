/*
 * Countdown progress event that is either a finished marker or an hours, minutes and seconds
 * snapshot. Instances come only from the two factories, since both constructors are private.
 */
package com.tordalia.v360.business.event;

public class CountdownStateEvent {

	private int hours, minutes, seconds;
	private boolean finished;

	private CountdownStateEvent() {
	}

	private CountdownStateEvent(int hours, int minutes, int seconds) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
	}

	public static CountdownStateEvent createFinished() {
		CountdownStateEvent event = new CountdownStateEvent();
		// A finished event leaves all three time fields at zero.
		event.setFinished(true);
		return event;
	}

	/**
	 * ofTime leaves finished false, so receivers format the time instead of resetting.
	 */
	public static CountdownStateEvent ofTime(int hours, int minutes, int seconds) {
		return new CountdownStateEvent(hours, minutes, seconds);
	}

	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	/**
	 * @return the hours
	 */
	public int getHours() {
		return hours;
	}

	/**
	 * @return the minutes
	 */
	public int getMinutes() {
		return minutes;
	}

	/**
	 * @return the seconds
	 */
	public int getSeconds() {
		return seconds;
	}

	/**
	 * @return the finished
	 */
	public boolean isFinished() {
		return finished;
	}

}
