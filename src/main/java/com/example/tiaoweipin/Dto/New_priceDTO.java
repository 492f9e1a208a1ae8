/*
 * Holds an id and a picture URL as strings, written through two setters.
 */
package com.example.tiaoweipin.Dto;

/**
 * One 新品 block of the home page (n_type_id, N_picurl).
 */
public class New_priceDTO {
	String id, picurl;

	public void setId(String id) {
		this.id = id;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
