package com.tordalia.v360.model;

public class VehicleInfo {
	public VehicleInfo( int deviceId, String plateNumber, String brand, String model, String color, String owner, String phone, String address, int status ) {
		super();
		this.deviceId = deviceId;
		this.plateNumber = plateNumber;
		this.brand = brand;
		this.model = model;
		this.color = color;
		this.owner = owner;
		this.phone = phone;
		this.address = address;
		this.status = status;

	}
	/**
	 * The -1 initializer never survives, because the only constructor assigns status from its
	 * argument.
	 */
	public int status = -1;

	public int deviceId;
	public String plateNumber;
	public String brand;
	public String model;
	public String color;
	public String owner;
	public String phone;
	public String address;
}
