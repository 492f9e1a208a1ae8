/*
 * Carries two product records in one object. The plain-named fields belong to the first record and
 * the fields ending in 1 to the second. Each record has a picture URL, id, name, sale, mark price,
 * unit and a title, all held as strings with plain getters and setters.
 */
package com.example.tiaoweipin.Dto;

public class RecommendsDTO {

	/**
	 * These fields start null.
	 */
	String picurl, id, name, sale, mark_price, unit,re_title;

	public String getRe_title() {
		return re_title;
	}

	public void setRe_title(String re_title) {
		this.re_title = re_title;
	}

	/**
	 * These accessors for unit1 come before the field's declaration further down, which Java
	 * allows because a field is visible anywhere in its class.
	 */
	public String getUnit1() {
		return unit1;
	}

	public void setUnit1(String unit1) {
		this.unit1 = unit1;
	}

	/**
	 * The second record's fields mirror the first.
	 */
	String id1, picurl1, sale1, mark_price1, name1, unit1, re_title1;

	public String getRe_title1() {
		return re_title1;
	}

	public void setRe_title1(String re_title1) {
		this.re_title1 = re_title1;
	}

	/**
	 * getUnit reads the first record's unit, not unit1.
	 */
	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getId1() {
		return id1;
	}

	public void setId1(String id1) {
		this.id1 = id1;
	}

	public String getPicurl1() {
		return picurl1;
	}

	public void setPicurl1(String picurl1) {
		this.picurl1 = picurl1;
	}

	public String getSale1() {
		return sale1;
	}

	public void setSale1(String sale1) {
		this.sale1 = sale1;
	}

	public String getMark_price1() {
		return mark_price1;
	}

	public void setMark_price1(String mark_price1) {
		this.mark_price1 = mark_price1;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	/**
	 * sale and mark_price are kept as text, so a caller must parse them before doing any
	 * arithmetic.
	 */
	public String getSale() {
		return sale;
	}

	public void setSale(String sale) {
		this.sale = sale;
	}

	public String getMark_price() {
		return mark_price;
	}

	public void setMark_price(String mark_price) {
		this.mark_price = mark_price;
	}

}
