package com.fenrino.android_le.fragment.bean;

/** retData of the weather call: the weather text and the low and high temperatures. */
public class Weather {
	private String weather;
	private String l_tmp;
	private String h_tmp;

	public String getWeather() {
		return weather;
	}

	public String getL_tmp() {
		return l_tmp;
	}

	public String getH_tmp() {
		return h_tmp;
	}
}
