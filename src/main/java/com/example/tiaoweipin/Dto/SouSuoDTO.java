/*
 * Plain holder of one search term: the setters store values as given, and the getters hand them
 * back without any checks.
 */
package com.example.tiaoweipin.Dto;

/**
 * A search term: a hot term from the server (id, name) or a history entry of one user.
 */
public class SouSuoDTO {
	/**
	 * All three fields stay null until their setter runs, and each setter accepts any value,
	 * including null or empty.
	 */
	String id, name, uid;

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

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
