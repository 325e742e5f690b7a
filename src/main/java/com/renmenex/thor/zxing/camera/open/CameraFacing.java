package com.renmenex.thor.zxing.camera.open;

/**
 * Enumeration where direction the camera faces
 */
public enum CameraFacing {
    /**
     * Declared in this order, so BACK has ordinal 0 and FRONT ordinal 1.
     */
    BACK,
    FRONT
}
