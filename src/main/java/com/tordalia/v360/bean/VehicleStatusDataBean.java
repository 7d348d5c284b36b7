/*
 * Latest vehicle status as a map item: GPS position and time, speeds, heading, battery voltage,
 * coolant temperature, engine speed and several status codes, all with getters and setters. The
 * MapItem methods present it to map code as a single fixed car marker whose position is derived
 * from the stored coordinates. Unset numeric fields keep Java's zero defaults.
 */
package com.tordalia.v360.bean;

import com.amap.api.maps.model.LatLng;
import com.tordalia.v360.map.MapItem;
import com.tordalia.v360.utils.MapTrackUtils;
import com.tordalia.v360c.R;

public class VehicleStatusDataBean extends MapItem {

	private String posTime; //GPS时间
	private String alarmTime;
	private int serviceStatus;
	private float speed;
	private int direction;
	private double latitude; // 纬度
	private double longitude; // 经度
	private float storageBatteryVoltage; //蓄电池电压	
	private int deviceStatus;
	private float coolLiquidTemp; //冷却液温度
	private float rotateSpeed; //转速
	private int onlineStatus; //平台终端在线状态
	private int alarmStatus;//告警状态
	private int posMethod; //经纬度所在的那套坐标系统
	private float canSpeed; // 车速

	public String getPosTime() {
		return posTime;
	}

	public String getAlarmTime() {
		return alarmTime;
	}

	public int getServiceStatus() {
		return serviceStatus;
	}

	/**
	 * speed and canSpeed are separate fields with separate setters, and nothing here keeps them in
	 * step.
	 */
	public float getSpeed() {
		return speed;
	}

	public int getDirection() {
		return direction;
	}

	public double getLatitude() {
		return latitude; // 纬度
	}

	public double getLongitude() {
		return longitude; // 经度
	}

	public float getStorageBatteryVoltage() {
		return storageBatteryVoltage;
	}

	public int getDeviceStatus() {
		return deviceStatus;
	}

	public float getCoolLiquidTemp() {
		return coolLiquidTemp;
	}

	public float getRotateSpeed() {
		return rotateSpeed;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public int getAlarmStatus() {
		return alarmStatus;
	}

	public int getPosMethod() {
		return posMethod;
	}

	public float getCanSpeed() {
		return canSpeed;
	}

	public void setPosTime(String posTime) {
		this.posTime = posTime;
	}

	public void setAlarmTime(String alarmTime) {
		this.alarmTime = alarmTime;
	}

	public void setServiceStatus(int serviceStatus) {
		this.serviceStatus = serviceStatus;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setStorageBatteryVoltage(float storageBatteryVoltage) {
		this.storageBatteryVoltage = storageBatteryVoltage;
	}

	public void setDeviceStatus(int deviceStatus) {
		this.deviceStatus = deviceStatus;
	}

	public void setCoolLiquidTemp(float coolLiquidTemp) {
		this.coolLiquidTemp = coolLiquidTemp;
	}

	public void setRotateSpeed(float rotateSpeed) {
		this.rotateSpeed = rotateSpeed;
	}

	public void setOnlineStatus(int onlineStatus) {
		this.onlineStatus = onlineStatus;
	}

	public void setAlarmStatus(int alarmStatus) {
		this.alarmStatus = alarmStatus;
	}

	public void setPosMethod(int posMethod) {
		this.posMethod = posMethod;
	}

	public void setCanSpeed(float canSpeed) {
		this.canSpeed = canSpeed;
	}

	/**
	 * Converts on every call through MapTrackUtils.convertLatLng, so the marker gets the converted
	 * point while getLatitude and getLongitude keep returning the stored values; an unset bean
	 * passes (0, 0) in.
	 */
	@Override
	public LatLng position() {
		return MapTrackUtils.convertLatLng(new LatLng(latitude, longitude));
	}

	/**
	 * The icon is always the car drawable, whatever the status codes hold.
	 */
	@Override
	public int iconRes() {
		return R.drawable.car;
	}

	/**
	 * Title and ID are the same constant for every instance, so two status beans cannot be told
	 * apart by ID.
	 */
	@Override
	public String title() {
		return "currentCar";
	}

	@Override
	public String ID() {
		return "currentCar";
	}

	/**
	 * Delegates to getDirection so the marker heading follows the stored direction value.
	 */
	@Override
	public int direction() {
		return getDirection();
	}
}
