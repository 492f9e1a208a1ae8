/*
 * Serializable holder for three strings; setters store them and getters return them unchanged. The
 * amounts are not parsed here, so callers must convert man and jian before comparing or
 * subtracting.
 */
package com.example.tiaoweipin.Dto;

import java.io.Serializable;

/**
 * One 满减 rule of a product: the text shown, and the amounts as strings (man = threshold,
 * jian = reduction). Serializable because it sits inside GouWuCheDTO lists sent in Intents.
 */
public class Manjian implements Serializable {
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
