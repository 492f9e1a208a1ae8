/*
 * Holds the id and name of one region entry as strings, stored and returned unchanged; unset
 * fields read null.
 */
package com.example.tiaoweipin.Dto;

/**
 * A province, city or county of the address pickers.
 */
public class ShengDTO {
	String id, name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
