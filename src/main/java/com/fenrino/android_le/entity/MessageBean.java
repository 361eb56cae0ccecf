/*
 * Holds one news item; the upper-case field names match the reply's keys, so renaming a field
 * stops it being filled.
 */
package com.fenrino.android_le.entity;

/** A news item (queryNewsList); the keys are upper case. */
public class MessageBean {
	private String NEWS_ID;
	private String TITLE;
	private String OUT_LINE;
	private String CONTENT;
	private String CREATE_TIME;

	public String getNEWS_ID() {
		return NEWS_ID;
	}

	public String getTITLE() {
		return TITLE;
	}

	public String getOUT_LINE() {
		return OUT_LINE;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
}
