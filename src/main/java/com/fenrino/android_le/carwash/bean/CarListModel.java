/*
 * Plain mutable holder for a car's brand and model names with their ids, a sort letter, logo and
 * image URL strings, and two colour strings. Each of the nine fields has one getter and one
 * setter, with no validation, defaults or derived values, so every field is null until set.
 */
package com.fenrino.android_le.carwash.bean;

public class CarListModel {
	private String carBoard;// 品牌名称
	private String carBoardId;
	private String carType;// 车型名称
	private String carTypeId;
	private String sortLetters; // 显示数据拼音的首字母
	private String carLogos;
	private String carImagesUrl;
	private String carColor;
	private String carColorText;
	
	/**
	 * Getters and setters only store and return the given reference. Nothing is trimmed, checked
	 * or computed, so a field set to null reads back as null.
	 */
	public String getCarColor() {
		return carColor;
	}

	public void setCarColor(String carColor) {
		this.carColor = carColor;
	}

	public String getCarColorText() {
		return carColorText;
	}

	public void setCarColorText(String carColorText) {
		this.carColorText = carColorText;
	}

	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	
	public String getCarBoardId() {
		return carBoardId;
	}
	public void setCarBoardId(String carBoardId) {
		this.carBoardId = carBoardId;
	}
	public String getCarBoard() {
		return carBoard;
	}
	public void setCarBoard(String carBoard) {
		this.carBoard = carBoard;
	}	
	public String getCarLogos() {
		return carLogos;
	}

	public void setCarLogos(String carLogos) {
		this.carLogos = carLogos;
	}
	
	public String getCarTypeId() {
		return carTypeId;
	}
	public void setCarTypeId(String carTypeId) {
		this.carTypeId = carTypeId;
	}
	public String getCarType() {
		return carType;
	}
	public void setCarType(String carType) {
		this.carType = carType;
	}

	public String getCarImagesUrl() {
		return carImagesUrl;
	}

	public void setCarImagesUrl(String carImagesUrl) {
		this.carImagesUrl = carImagesUrl;
	}	

	
}
