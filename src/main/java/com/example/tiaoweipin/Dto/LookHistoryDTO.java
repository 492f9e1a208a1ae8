/*
 * Holds one browse-history entry as six strings with plain getters and setters. No field is parsed
 * or checked.
 */
package com.example.tiaoweipin.Dto;

/**
 * One browsed product in a user's local browse history. money holds price and unit joined.
 */
public class LookHistoryDTO {
	String id, imaurl, money, oldmoney, name, uid;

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

	/**
	 * The value is stored as one string; no number is parsed from it here.
	 */
	public void setMoney(String money) {
		this.money = money;
	}

	public String getOldmoney() {
		return oldmoney;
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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
