/*
 * One-flag option object; setCrop returns this so calls can be chained, e.g. new
 * Crop().setCrop(true).
 */
package com.example.tiaoweipin.ui;

/**
 * Options that PictureHandlerActivity reads once a picture has been chosen: whether it is cropped
 * before it is handed to resultPhotoPath.
 */
public class Crop {
	/**
	 * Defaults to false, so a new Crop means no cropping.
	 */
	private boolean crop;

	public Crop setCrop(boolean crop) {
		this.crop = crop;
		return this;
	}

	public boolean isCrop() {
		return crop;
	}
}
