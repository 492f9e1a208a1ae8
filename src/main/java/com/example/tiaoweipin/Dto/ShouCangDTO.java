/*
 * Holds one collected product as strings plus the int housenum. Setters store values and getters
 * return them unchanged.
 */
package com.example.tiaoweipin.Dto;

/**
 * A product in the user's collection. money is the sale price, oldmoney the market price, time
 * the date and time it was collected ("yyyy-MM-dd HH:mm:ss").
 */
public class ShouCangDTO {
	/**
	 * money and oldmoney are strings, so any arithmetic on them needs parsing by the caller.
	 */
	String id, imaurl, money, oldmoney, name, time, unit, re_title;
	int housenum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImaurl() {
		return imaurl;
	}

	public void setImaurl(String imaurl) {
		this.imaurl = imaurl;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public void setOldmoney(String oldmoney) {
		this.oldmoney = oldmoney;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	/**
	 * The time is stored as given. No parsing or format check happens here, so a value in another
	 * format is kept as it is.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setRe_title(String re_title) {
		this.re_title = re_title;
	}

	public int getHousenum() {
		return housenum;
	}

	public void setHousenum(int housenum) {
		this.housenum = housenum;
	}

}
