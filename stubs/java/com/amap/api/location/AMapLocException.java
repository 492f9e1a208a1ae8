/*
 * Stand-in for the AMap location SDK's AMapLocException: the error of a location request, code 0
 * meaning none.
 */
package com.amap.api.location;

public class AMapLocException extends Exception {

	private final int errorCode;

	AMapLocException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
