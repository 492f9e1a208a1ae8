/*
 * Plain holder for the 掌上专享 product: the setters store values as given. mprice, re_title and
 * housenum can be set but have no getter here.
 */
package com.example.tiaoweipin.Dto;

import java.util.List;

/**
 * The 掌上专享 product. mprice is the market price; zList holds its pictures.
 */
public class ZXiangProductDTO {
	String id, mprice, name, price, unit, re_title;
	int housenum;
	/**
	 * Stays null until setzList runs; the getter returns that same list object, not a copy.
	 */
	List<ZXiangProductInfor> zList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setMprice(String mprice) {
		this.mprice = mprice;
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

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setRe_title(String re_title) {
		this.re_title = re_title;
	}

	public void setHousenum(int housenum) {
		this.housenum = housenum;
	}

	public List<ZXiangProductInfor> getzList() {
		return zList;
	}

	public void setzList(List<ZXiangProductInfor> zList) {
		this.zList = zList;
	}

}
