/*
 * Holds one coupon as read-only strings: its id, first-use flag, price, content, service type,
 * status, validity window and code. There are no setters, so the fields can only be filled by
 * means that bypass them, such as a JSON parser writing fields directly or deserialization.
 */
package com.fenrino.android_le.my.entity;

import java.io.Serializable;

/** A coupon of the customer; status "1" = usable. */
public class Coupons implements Serializable {
	private static final long serialVersionUID = 1L;
	private String customerCouponId;
	private String isFirst;
	private String price;
	private String content;
	private String serviceTypeName;
	private String status;
	private String beginTime;
	private String endTime;
	private String code;

	public String getCustomerCouponId() {
		return customerCouponId;
	}

	public String getIsFirst() {
		return isFirst;
	}

	public String getPrice() {
		return price;
	}

	public String getContent() {
		return content;
	}

	public String getServiceTypeName() {
		return serviceTypeName;
	}

	public String getStatus() {
		return status;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCode() {
		return code;
	}
}
