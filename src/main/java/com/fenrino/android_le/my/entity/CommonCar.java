/*
 * Holds one car of a customer as strings: its id, plate, model name, model id and colour. It is
 * Serializable, so it can travel between screens. Every field except customerCarId has a setter,
 * so the car id is only ever read.
 */
package com.fenrino.android_le.my.entity;

import java.io.Serializable;

/** One of the customer's cars. */
public class CommonCar implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerCarId;
	private String plate;
	private String carType;
	private String colour;
	private String carTypeId;

	public String getCustomerCarId() {
		return customerCarId;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getCarType() {
		return carType;
	}

	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getColour() {
		return colour;
	}

	public void setColour(String colour) {
		this.colour = colour;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
}
