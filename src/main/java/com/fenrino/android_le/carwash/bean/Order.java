/*
 * Holds one car-wash order as read from the server; every field is a String except payType. With
 * no setters or constructor arguments, the fields are filled only by reflection-based parsing or
 * deserialisation. Being Serializable, an Order can be passed whole, for example in an Intent
 * extra.
 */
package com.fenrino.android_le.carwash.bean;

import java.io.Serializable;

/**
 * A car-wash order. status: "0" unpaid, "1" paid; masterStatus: "0" pending .. "5" done (as
 * OrderInfoActivity.setValue reads it); payType -1 unpaid, 0 wallet, 1 Alipay, 2 WeChat, 3 wash ticket.
 */
public class Order implements Serializable {
	/**
	 * A fixed serial version keeps passed instances matching the class as long as its fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String orderId;
	private String serviceTime;
	private String serviceAddress;
	private String title;
	private String plate;
	private String carType;
	private String color;
	private String memo;
	private String customerMemo;
	private String couponTxt;
	/**
	 * orderFee and price are kept as strings; nothing here parses them, so any arithmetic must
	 * convert them first.
	 */
	private String orderFee;
	private String price;
	private String serviceMenuId;
	private String carTypeId;
	private String code;
	private String status;
	private String masterStatus;
	private String imageUrl;
	/**
	 * An int, unlike the string codes; a missing value defaults to 0, which the class comment
	 * reads as wallet.
	 */
	private int payType;

	public String getOrderId() {
		return orderId;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public String getServiceAddress() {
		return serviceAddress;
	}

	public String getTitle() {
		return title;
	}

	public String getPlate() {
		return plate;
	}

	public String getCarType() {
		return carType;
	}

	public String getColor() {
		return color;
	}

	public String getMemo() {
		return memo;
	}

	public String getCustomerMemo() {
		return customerMemo;
	}

	public String getCouponTxt() {
		return couponTxt;
	}

	public String getOrderFee() {
		return orderFee;
	}

	public String getPrice() {
		return price;
	}

	public String getServiceMenuId() {
		return serviceMenuId;
	}

	public String getCarTypeId() {
		return carTypeId;
	}

	public String getCode() {
		return code;
	}

	public String getStatus() {
		return status;
	}

	public String getMasterStatus() {
		return masterStatus;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getPayType() {
		return payType;
	}
}
