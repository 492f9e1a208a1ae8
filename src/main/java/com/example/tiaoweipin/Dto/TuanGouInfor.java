/*
 * Plain holder for one group-buying product: values are stored as given. p_manzeng, mprice and
 * housenum can be set but cannot be read back through this class.
 */
package com.example.tiaoweipin.Dto;

import java.util.ArrayList;
import java.util.List;

/**
 * A product of the 团购 list. mprice is the market price. jnum and mnum are shown by the
 * list but nothing sets them.
 */
public class TuanGouInfor {
	String id;
	/**
	 * Never null: callers add the 满减 rules to it directly.
	 */
	List<Manjian> manjianlist=new ArrayList<Manjian>();
	String p_manzeng, mprice, name, picurl, price, unit, re_title;
	/**
	 * housenum is 0 until setHousenum runs, and it has no getter.
	 */
	int housenum;
	String jnum, mnum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the live list itself, so rules that callers add stay on this object; with no setter,
	 * the list is never swapped.
	 */
	public List<Manjian> getManjianlist() {
		return manjianlist;
	}

	public void setP_manzeng(String p_manzeng) {
		this.p_manzeng = p_manzeng;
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

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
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

	public String getRe_title() {
		return re_title;
	}

	public void setRe_title(String re_title) {
		this.re_title = re_title;
	}

	public void setHousenum(int housenum) {
		this.housenum = housenum;
	}

	public String getJnum() {
		return jnum;
	}

	public String getMnum() {
		return mnum;
	}

}
