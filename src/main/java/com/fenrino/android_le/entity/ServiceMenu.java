/*
 * One entry of the wash service menu, read-only after parsing, with price kept as a string;
 * Serializable so it can be passed whole, for example in an Intent extra.
 */
package com.fenrino.android_le.entity;

import java.io.Serializable;

/** One wash service of the menu. */
public class ServiceMenu implements Serializable {
	private static final long serialVersionUID = 1L;
	private String serviceMenuId;
	private String title;
	private String memo;
	private String price;
	private String code;
	private String imageUrl;

	public String getServiceMenuId() {
		return serviceMenuId;
	}

	public String getTitle() {
		return title;
	}

	public String getMemo() {
		return memo;
	}

	public String getPrice() {
		return price;
	}

	public String getCode() {
		return code;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
