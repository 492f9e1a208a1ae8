/*
 * Plain holder of one standard entry: the setters store the values as given, without splitting
 * guige or trimming any text.
 */
package com.example.tiaoweipin.Dto;

/**
 * One standard (规格) entry of a product: brand, specs (comma separated) and type.
 */
public class StandardDTO {
	/**
	 * guige stays one comma-separated string here, and any splitting into single specs is left to
	 * whoever reads it.
	 */
	String brands, guige, type;

	public String getBrands() {
		return brands;
	}

	public void setBrands(String brands) {
		this.brands = brands;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
