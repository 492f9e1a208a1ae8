/*
 * Holds a single picture URL string, which is null until setPicurl runs.
 */
package com.example.tiaoweipin.Dto;

public class ZXiangProductInfor {
	  String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
     
}
