/*
 * Enumerates reminder kinds, each with a type id, an alarm id, a message string resource and an
 * icon drawable resource. BaoyangCancelListener passes ordinal() as an item index, so reordering
 * the constants changes which item it resets.
 */
package com.tordalia.v360.model;

import com.tordalia.v360c.R;

public enum ReminderType {
	GUZHANG( 1, 1000, R.string.car_trouble_msg, R.drawable.icon_car_break ),
	DIDIANYA( 8, 6000, R.string.low_voltage_msg, R.drawable.icon_car_battery ),
	BAOYANG( 2, 3000, R.string.car_service_msg, R.drawable.icon_car_care ),
	DIANHUO( 17, 9006, R.string.car_ignition_msg, R.drawable.icon_car_fire ),
	NAINSHEN( 15, 9004, R.string.car_yearcheck_msg, R.drawable.icon_car_nianshen ),
	DUANDIAN( 9, 7000, R.string.offline_msg, R.drawable.icon_car_outtage );

	private int alarmId;

	private int msgRes;
	private int iconRes;
	private int typeId;
	/**
	 * Mutable state on an enum constant, shared by every user of that constant in the process; it
	 * starts as "1".
	 */
	private String code = "1";

	private ReminderType( int typeId, int alarmId, int msgRes, int iconRes ) {
		this.typeId = typeId;
		this.alarmId = alarmId;
		this.msgRes = msgRes;
		this.iconRes = iconRes;
	}

	/**
	 * @return the typeId
	 */
	public int getTypeId() {
		return typeId;
	}

	public void setCode( String code ) {
		this.code = code;
	}

	/**
	 * @return the msgRes
	 */
	public int getMsgRes() {
		return msgRes;
	}

	/**
	 * @return the iconRes
	 */
	public int getIconRes() {
		return iconRes;
	}

	public String getCode() {
		return code;
	}
}
