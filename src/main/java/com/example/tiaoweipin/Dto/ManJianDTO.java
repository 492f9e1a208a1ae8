/*
 * Holds three strings with plain getters and setters. Unlike Manjian it is not Serializable, so it
 * cannot go into an Intent as a Serializable extra.
 */
package com.example.tiaoweipin.Dto;

/**
 * One 满减 rule on the product details page: the text shown, the threshold (man) and the
 * reduction (jian).
 */
public class ManJianDTO {
	String manjian, man, jian;

	public String getManjian() {
		return manjian;
	}

	public void setManjian(String manjian) {
		this.manjian = manjian;
	}

	public String getMan() {
		return man;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public String getJian() {
		return jian;
	}

	public void setJian(String jian) {
		this.jian = jian;
	}

}
