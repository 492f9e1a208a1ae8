/*
 * Stand-in for the AMap location SDK's AMapLocation: an Android Location with the error of the
 * request that produced it (code 0 when there was none).
 */
package com.amap.api.location;

import android.location.Location;

/**
 * Only the Location fields and the error exist here; AMap's AMapLocation also carries address
 * fields such as province and city.
 */
public class AMapLocation extends Location {

	private AMapLocException exception = new AMapLocException(0);

	public AMapLocation(String provider) {
		super(provider);
	}

	AMapLocation(Location fix) {
		super(fix);
	}

	AMapLocation(String provider, AMapLocException exception) {
		super(provider);
		this.exception = exception;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
