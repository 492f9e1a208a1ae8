/*
 * Holds a banner's link and picture as two strings, stored and returned unchanged; nothing here
 * opens the link.
 */
package com.example.tiaoweipin.Dto;

/**
 * One banner of the home page: its picture and the page it opens.
 */
public class ShouyeBannerBean {
	String linkurl, picurl;

	public String getLinkurl() {
		return linkurl;
	}

	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

}
