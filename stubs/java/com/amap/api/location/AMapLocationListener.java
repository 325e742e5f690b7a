/* Stand-in for AMap's location SDK (the device's position cannot be had here): receives each fix. */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
