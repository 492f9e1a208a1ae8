/*
 * Holds three strings set and read through plain setters and getters. Nothing is checked or
 * converted, and an unset field reads null.
 */
package com.example.tiaoweipin.Dto;

/**
 * A brand of the home page brand grid (b_id, b_picurl, b_name).
 */
public class BrandsDTO {
	String id, picurl, name;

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

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
