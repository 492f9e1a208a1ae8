/*
 * Serializable row of the cart and of order products, holding ids, a count, two flags, numeric and
 * string prices, display text and 满减 data, all stored as given. Every field is a String, a
 * primitive or an ArrayList of Serializable Manjian, so whole lists of rows serialize.
 */
package com.example.tiaoweipin.Dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One cart row, also used for the products of an order. Serializable because lists of it
 * travel in Intent extras; its Manjian elements are Serializable too.
 */
public class GouWuCheDTO implements Serializable {
	String id, uid;
	/**
	 * Starts at 0: a row added to the cart without a count is stored with num 0,
	 * which DBOhelpe.selectgwc reads back as 1.
	 */
	int num;
	/**
	 * Both flags start false and are serialized along with the row.
	 */
	boolean ischoose, delete;
	/**
	 * money and oldmoney are doubles, unlike the string price, so they read 0.0 until set.
	 */
	double money, oldmoney;
	String price, imaurl, name, unit, re_title;
	int housenum;
	String content;
	/**
	 * The single 满减 rule kept in the local cart table.
	 */
	String manjian, man, jian;
	/**
	 * Never null: callers add to it directly.
	 */
	List<Manjian> manjians=new ArrayList<Manjian>();
	String p_lipin, p_manzeng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public int getNum() {
		return num;
	}

	/**
	 * There is no range check, so any int, including 0 or a negative value, is stored.
	 */
	public void setNum(int num) {
		this.num = num;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setDelete(boolean delete) {
		this.delete = delete;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getOldmoney() {
		return oldmoney;
	}

	public void setOldmoney(double oldmoney) {
		this.oldmoney = oldmoney;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImaurl() {
		return imaurl;
	}

	public void setImaurl(String imaurl) {
		this.imaurl = imaurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public int getHousenum() {
		return housenum;
	}

	public void setHousenum(int housenum) {
		this.housenum = housenum;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setManjian(String manjian) {
		this.manjian = manjian;
	}

	public void setMan(String man) {
		this.man = man;
	}

	public void setJian(String jian) {
		this.jian = jian;
	}

	/**
	 * Returns the list itself, not a copy. There is no setter, so entries added through this
	 * reference travel with the row when it is serialized.
	 */
	public List<Manjian> getManjians() {
		return manjians;
	}

	public String getP_lipin() {
		return p_lipin;
	}

	public void setP_lipin(String p_lipin) {
		this.p_lipin = p_lipin;
	}

	public String getP_manzeng() {
		return p_manzeng;
	}

	public void setP_manzeng(String p_manzeng) {
		this.p_manzeng = p_manzeng;
	}

}
