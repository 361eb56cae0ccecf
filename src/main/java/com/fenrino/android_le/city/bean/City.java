/*
 * Holds one city name, filled only by parsing since no setter exists.
 */
package com.fenrino.android_le.city.bean;

public class City {
	private String cityName;

	public String getCityName() {
		return cityName;
	}
}
