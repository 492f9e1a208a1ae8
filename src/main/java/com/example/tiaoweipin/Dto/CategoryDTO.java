/*
 * Holds an id and a name as strings, stored and returned unchanged; unset fields read null.
 */
package com.example.tiaoweipin.Dto;

/**
 * A question category of the consulting page.
 */
public class CategoryDTO {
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
