/* Stand-in for AMap's search SDK (its cloud service cannot be had here): a failed search or lookup. */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
    public static final int CODE_AMAP_CLIENT_UNKNOWN_ERROR = 1900;

    public AMapException(String errorMessage) {
        super(errorMessage);
    }
}
