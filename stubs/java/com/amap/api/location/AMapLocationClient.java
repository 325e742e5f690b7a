/*
 * Stand-in for AMap's location SDK (the device's position cannot be had here): the device stands
 * where the system property pallet.location says ("lat,lon" in degrees; default 29.8708,121.5532,
 * the seeded place 天一广场 of the stand-in server). Each fix takes its province, city, district,
 * city code and address from the stand-in server's reverse lookup (GeocodeSearch) and reaches the
 * listener on the main thread: one fix with onceLocation, else one every interval until stopped.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class AMapLocationClient {
    private static final int ERROR_CODE_FAILURE_CONNECTION = 4;

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable locate = this::locate;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
        this.context = context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        stopLocation();
        started = true;
        locate();
    }

    public void stopLocation() {
        started = false;
        main.removeCallbacks(locate);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    private void locate() {
        new Thread(() -> {
            AMapLocation fix = fix();
            main.post(() -> {
                if (!started) return;
                if (listener != null) listener.onLocationChanged(fix);
                if (option.isOnceLocation()) started = false;
                else main.postDelayed(locate, option.getInterval());
            });
        }, "AMapLocationClient").start();
    }

    private AMapLocation fix() {
        String[] at = System.getProperty("pallet.location", "29.8708,121.5532").split(",");
        AMapLocation fix = new AMapLocation(Double.parseDouble(at[0].trim()), Double.parseDouble(at[1].trim()));
        if (!option.isNeedAddress()) return fix;
        try {
            RegeocodeAddress a = new GeocodeSearch(context).getFromLocation(
                    new RegeocodeQuery(new LatLonPoint(fix.getLatitude(), fix.getLongitude()), 200, GeocodeSearch.AMAP));
            fix.province = a.getProvince();
            fix.city = a.getCity();
            fix.district = a.getDistrict();
            fix.cityCode = a.getCityCode();
            fix.address = a.getFormatAddress();
        } catch (AMapException e) {
            fix.errorCode = ERROR_CODE_FAILURE_CONNECTION;
        }
        return fix;
    }
}
