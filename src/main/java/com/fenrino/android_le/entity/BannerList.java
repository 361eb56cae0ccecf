package com.fenrino.android_le.entity;

/** A banner of the home page: its picture (relative to Constans.ImageUrl) and the page it opens. */
public class BannerList {
	private String imageUrl;
	private String webUrl;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getWebUrl() {
		return webUrl;
	}
}
