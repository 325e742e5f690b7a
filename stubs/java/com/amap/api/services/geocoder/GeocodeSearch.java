/*
 * Stand-in for AMap's search SDK (its cloud service cannot be had here): the reverse lookup asks the
 * stand-in server's map service (maps/regeo), which answers with the address of the nearest place
 * it holds. getFromLocationAsyn reports to the listener on the main thread.
 */
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.MapService;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GeocodeSearch {
    /** Points in AMap's own coordinates (GCJ-02). */
    public static final String AMAP = "autonavi";

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public final void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public final RegeocodeAddress getFromLocation(RegeocodeQuery query) throws AMapException {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("lat", query.getPoint().getLatitude());
        params.put("lon", query.getPoint().getLongitude());
        return new RegeocodeAddress(MapService.get("maps/regeo", params).getAsJsonObject());
    }

    public final void getFromLocationAsyn(RegeocodeQuery query) {
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            RegeocodeAddress address = null;
            int code = AMapException.CODE_AMAP_SUCCESS;
            try {
                address = getFromLocation(query);
            } catch (AMapException e) {
                // Every failure, whatever its cause, reaches the listener as 1900 with a result
                // that holds no address; the AMap SDK passes the specific error code.
                code = AMapException.CODE_AMAP_CLIENT_UNKNOWN_ERROR;
            }
            RegeocodeResult result = new RegeocodeResult(address);
            int resultCode = code;
            main.post(() -> {
                if (listener != null) listener.onRegeocodeSearched(result, resultCode);
            });
        }, "GeocodeSearch").start();
    }

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }
}
