/*
 * Read-only holder of one picture path; the class itself never sets the field.
 */
package com.example.tiaoweipin.Dto;

/**
 * A 团购 product of the home page; only its picture is read.
 */
public class TuanGouDTO {
	String picurl;

	public String getPicurl() {
		return picurl;
	}

}
