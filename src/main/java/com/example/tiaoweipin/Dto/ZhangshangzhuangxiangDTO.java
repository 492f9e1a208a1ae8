/*
 * Plain holder for the home page's 掌上专享 entry: values are kept as the strings given. id and
 * s_pirce can only be set, not read, through this class.
 */
package com.example.tiaoweipin.Dto;

/**
 * The 掌上专享 product shown on the home page. s_pirce holds Sc_pirce.
 */
public class ZhangshangzhuangxiangDTO {
	/**
	 * Prices are held as text, and nothing here parses them.
	 */
	String id, picurl, name, price, s_pirce, unit, re_title;

	public void setId(String id) {
		this.id = id;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setS_pirce(String s_pirce) {
		this.s_pirce = s_pirce;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getRe_title() {
		return re_title;
	}

	public void setRe_title(String re_title) {
		this.re_title = re_title;
	}

}
