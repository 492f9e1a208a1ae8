/*
 * Stand-in for the AMap location SDK's LocationManagerProxy: hands the request on to Android's
 * own LocationManager. The first answer comes on the main thread soon after the request: the
 * device's newest known fix from its network or GPS provider, or, with none, an AMapLocation
 * whose error code is not 0. After that every update of those providers is passed on until
 * removeUpdates or destroy.
 */
package com.amap.api.location;

import java.util.HashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {

	/** The error code of an answer given while the device has no fix. */
	private static final int ERROR_NO_FIX = 1;

	private static final String[] PROVIDERS = { LocationManager.NETWORK_PROVIDER,
			LocationManager.GPS_PROVIDER };

	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final HashMap<AMapLocationListener, Request> requests = new HashMap<AMapLocationListener, Request>();

	private LocationManagerProxy(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * The code asks for "lbs" (AMap's network positioning). Here that is the device's network and
	 * GPS providers, the only source of a fix there is.
	 */
	public void requestLocationData(String provider, long minTime, float minDistance,
			AMapLocationListener listener) {
		removeUpdates(listener);
		Request request = new Request(listener);
		requests.put(listener, request);
		for (String name : PROVIDERS) {
			// minTime and minDistance go to Android's LocationManager unchanged, so a minTime of
			// -1, which in AMap's SDK asks for one fix only, does not end the request after the
			// first answer here.
			locationManager.requestLocationUpdates(name, minTime, minDistance, request,
					Looper.getMainLooper());
		}
		handler.post(request);
	}

	/**
	 * AMap's GPS switch. The stand-in takes the device's fix from whichever provider has one,
	 * so the switch changes nothing.
	 */
	public void setGpsEnable(boolean enable) {
	}

	public void removeUpdates(AMapLocationListener listener) {
		Request request = requests.remove(listener);
		if (request != null) {
			locationManager.removeUpdates(request);
			handler.removeCallbacks(request);
		}
	}

	public void destroy() {
		for (Request request : requests.values()) {
			locationManager.removeUpdates(request);
			handler.removeCallbacks(request);
		}
		requests.clear();
	}

	/**
	 * One request: as a Runnable it gives the first answer, unless an update came first; as a
	 * LocationListener it passes the device's updates on.
	 */
	private class Request implements Runnable, LocationListener {

		private final AMapLocationListener listener;
		private boolean answered;
		private Location passed;

		Request(AMapLocationListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			if (answered) {
				return;
			}
			Location newest = null;
			for (String name : PROVIDERS) {
				Location fix = locationManager.getLastKnownLocation(name);
				if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
					newest = fix;
				}
			}
			if (newest != null) {
				pass(newest);
			} else {
				answered = true;
				listener.onLocationChanged(new AMapLocation("lbs", new AMapLocException(
						ERROR_NO_FIX)));
			}
		}

		/**
		 * An update already queued when the request was removed is dropped, and so is the fix
		 * that the first answer has passed on already.
		 */
		@Override
		public void onLocationChanged(Location location) {
			if (requests.get(listener) != this || (passed != null
					&& location.getTime() == passed.getTime()
					&& location.getProvider().equals(passed.getProvider()))) {
				return;
			}
			pass(location);
		}

		private void pass(Location fix) {
			answered = true;
			passed = fix;
			listener.onLocationChanged(new AMapLocation(fix));
		}
	}
}
