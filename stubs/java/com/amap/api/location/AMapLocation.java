// Stand-in for AMap location SDK's com.amap.api.location.AMapLocation. The served SDK gives no fix
// under Robolectric, so this one carries a fix from Android's LocationManager (GPS provider).
package com.amap.api.location;

import android.location.Location;

/**
 * Carries no address or city, unlike AMap's class.
 */
public class AMapLocation extends Location {

    /** AMap's location type for a GPS fix. */
    public static final int LOCATION_TYPE_GPS = 1;

    private int errorCode;
    private String errorInfo = "success";
    private int locationType;

    AMapLocation(Location fix) {
        super(fix);
        locationType = LOCATION_TYPE_GPS;
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("gps");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }
}
