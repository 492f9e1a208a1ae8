package com.example.tiaoweipin.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.example.tiaoweipin.app.MyApplication;
import com.fenrilio.helper.activity.BaseActivity;

/**
 * Base for screens that need one location fix: a result is handed to the subclass through
 * onLocationResponse and cached for later requests.
 */
public abstract class LocationActivity extends BaseActivity implements AMapLocationListener {

    private AMapLocation aMapLocation;
    private LocationManagerProxy locationManagerProxy;
    private View view;

    protected abstract void onLocationResponse(View view, AMapLocation amapLocationResult);

    /**
     * 根据定位设置判断是否需要定位
     */
    void requestLocation(View view) {
        this.view = view;

        if (MyApplication.MySharedPreferences.readIsLocation(null)) {
            if (aMapLocation == null) {
                locationManagerProxy = LocationManagerProxy.getInstance(this);
                locationManagerProxy.requestLocationData("lbs", 60 * 1000, 15, this);
                locationManagerProxy.setGpsEnable(false);
            } else {
                onLocationChanged(aMapLocation);
            }
        } else {
            // With location turned off, subclasses still get a callback carrying an empty
            // AMapLocation. It is not kept, so a later request with location on asks for a fix.
            onLocationChanged(new AMapLocation(""));
            aMapLocation = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocationResult) {
        // A null result, or a nonzero error code while location is enabled, is swapped for an
        // empty AMapLocation and sent back through this method. That one answers this request
        // only and is not kept, so the next request asks for a fix again.
        if (amapLocationResult == null || (MyApplication.MySharedPreferences.readIsLocation(null) && amapLocationResult.getAMapException().getErrorCode() != 0)) {
            onLocationChanged(new AMapLocation(""));
            aMapLocation = null;
            return;
        }

        // Caching a fix lets later requestLocation calls answer without a new request.
        onLocationResponse(view, aMapLocation = amapLocationResult);

        // Only a fresh request creates the proxy; after the first accepted result it is stopped
        // and released, so each request gets one answer.
        if (locationManagerProxy != null) {
            locationManagerProxy.removeUpdates(this);
            locationManagerProxy.destroy();
            locationManagerProxy = null;
        }
    }

    /**
     * A request still waiting for its answer is stopped, so the proxy no longer holds this screen.
     */
    @Override
    protected void onDestroy() {
        if (locationManagerProxy != null) {
            locationManagerProxy.destroy();
            locationManagerProxy = null;
        }
        super.onDestroy();
    }
}
