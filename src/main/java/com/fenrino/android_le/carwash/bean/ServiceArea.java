package com.fenrino.android_le.carwash.bean;

import java.io.Serializable;

/** A service area: a circle of rad metres around latitude/longitude. */
public class ServiceArea implements Serializable {
	private static final long serialVersionUID = 1L;
	private String latitude;
	private String longitude;
	private double rad;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public double getRad() {
		return rad;
	}
}
