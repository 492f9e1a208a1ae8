/*
 * Serializable category record of four strings with plain getters and setters.
 */
package com.example.tiaoweipin.Dto;

import java.io.Serializable;

/**
 * A goods category (T_id, T_name, t_picurl, T_types). Serializable so it can travel in an
 * Intent extra.
 */
public class FenleiDTO implements Serializable {
	/**
	 * Empty defaults: a fresh instance stands for "no category" and callers run equals on
	 * its name.
	 */
	String id="", image="", name="", sname="";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * Returns an empty string, not null, for a fresh instance. It becomes null only if setName was
	 * passed null.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

}
