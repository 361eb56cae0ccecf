/*
 * Holds one saved address of a customer as strings: its id, name, address text, owner id and
 * coordinates. It is Serializable, so it can be put into an Intent or Bundle. Only the address,
 * owner and coordinates have setters, so the id and name are read but never set here.
 */
package com.fenrino.android_le.my.entity;

import java.io.Serializable;

/** A common address of the customer; also the ADDCUSTOMERADDRESS body. */
public class Adress implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerAddressId;
	private String addressName;
	private String address;
	private String customerId;
	private String latitude;
	private String longitude;

	public String getCustomerAddressId() {
		return customerAddressId;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
}
