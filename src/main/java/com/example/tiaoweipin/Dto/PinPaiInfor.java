/*
 * Serializable brand record with an id and a name.
 */
package com.example.tiaoweipin.Dto;

import java.io.Serializable;

/**
 * A brand (id and name). Serializable so it can travel in an Intent extra.
 */
public class PinPaiInfor implements Serializable {
	/**
	 * Empty defaults: a fresh instance stands for "no brand" and callers run equals on its
	 * name.
	 */
	String id="", name="";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns an empty string, not null, until a setter passes null.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
