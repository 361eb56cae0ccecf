/*
 * Plain holder for the logged-in customer with a getter and setter for each of its six string
 * fields. UserUtil.getUser returns it from the stored "user" entry, or null when nobody is logged
 * in, so callers must check for null.
 */
package com.fenrino.android_le.entity;

/** The logged-in customer (LOGIN / REGISTER result), kept under "user" in the preferences. */
public class User {
	private String customerId;
	private String mobile;
	private String nickName;
	private String sex;
	private String headImage;
	private String carNum;

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
}
