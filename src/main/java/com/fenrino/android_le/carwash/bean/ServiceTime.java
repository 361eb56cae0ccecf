package com.fenrino.android_le.carwash.bean;

/** The five slots of one day (yyyy-MM-dd); "1" = the slot is free. */
public class ServiceTime {
	private String serviceDay;
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String time5;

	public String getServiceDay() {
		return serviceDay;
	}

	public String getTime1() {
		return time1;
	}

	public String getTime2() {
		return time2;
	}

	public String getTime3() {
		return time3;
	}

	public String getTime4() {
		return time4;
	}

	public String getTime5() {
		return time5;
	}
}
