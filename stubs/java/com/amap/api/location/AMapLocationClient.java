// Stand-in for AMap location SDK's com.amap.api.location.AMapLocationClient. The served SDK gives
// no fix and no error under Robolectric, so this one reports fixes from Android's LocationManager
// (GPS provider) at the option's interval, with error code 0 and the fix's time.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {

    /** AMap's error code for missing location permission. */
    private static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private final LocationManager locationManager;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(location));
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        locationManager = (LocationManager) context.getApplicationContext()
                .getSystemService(Context.LOCATION_SERVICE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        try {
            // Only the GPS provider is asked, whatever the mode; AMap's high-accuracy mode also
            // uses network positioning.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.getInterval(), 0f,
                    gpsListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            if (listener != null) {
                listener.onLocationChanged(new AMapLocation(ERROR_CODE_FAILURE_LOCATION_PERMISSION, e.getMessage()));
            }
        }
    }

    public void stopLocation() {
        locationManager.removeUpdates(gpsListener);
    }
}
