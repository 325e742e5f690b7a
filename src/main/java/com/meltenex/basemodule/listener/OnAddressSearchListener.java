/*
 * A callback contract that hands back an AMap reverse-geocoding result together with an int code.
 */
package com.meltenex.basemodule.listener;

import com.amap.api.services.geocoder.RegeocodeResult;

public interface OnAddressSearchListener {
    void onResponse(RegeocodeResult regeocodeResult, int code);
}
