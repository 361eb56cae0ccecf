package com.fenrino.android_le.entity;

/** A common question with its answer (customer service). */
public class CustomQuestion {
	private String question;
	private String answer;

	public String getQuestion() {
		return question;
	}

	public String getAnswer() {
		return answer;
	}
}
