/*
 * Holds a single process-wide mutable flag, false until a caller sets it.
 */
package com.meltenex.basemodule.common

object HandDeviceFlag {

    /**
     * 记录通用设备是否已开启扫描
     */
    var isCommonDeviceOpenScan = false
}
