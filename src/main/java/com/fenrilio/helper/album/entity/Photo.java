/*
 * Serializable record of an image's id, file path and thumbnail path.
 */
package com.fenrilio.helper.album.entity;

import java.io.Serializable;

public class Photo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String path;
	public String thumbnail_path;

}
