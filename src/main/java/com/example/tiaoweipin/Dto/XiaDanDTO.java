/*
 * Write-only holder for one ordered product line: it has only setters, because Gson reads the
 * fields directly when it builds the JSON.
 */
package com.example.tiaoweipin.Dto;

/**
 * One product line of a new order. The list is turned into JSON by Gson and posted as
 * "shops", so the field names are the JSON keys the server reads.
 */
public class XiaDanDTO {
	/**
	 * Every value is a string, so counts and prices go out as JSON strings, e.g. "2" rather than
	 * 2.
	 */
	String pid, p_name, p_num, picurl, price;

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public void setP_num(String p_num) {
		this.p_num = p_num;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
