/*
 * Wraps the AMap location client behind a permission check and a lifecycle hook. The caller gets
 * the builder from create, sets a listener and the once flag, then calls start with an activity.
 * Start asks for the coarse and fine location permissions. If both are granted, it builds the
 * client and options and starts locating; otherwise it runs onPermissionDeny. The lifecycle
 * observer destroys the client on ON_DESTROY, so a later start builds a new client and options.
 */
package com.meltenex.basemodule.utils

import android.Manifest
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationClientOption.AMapLocationMode
import com.amap.api.location.AMapLocationClientOption.AMapLocationProtocol
import com.amap.api.location.AMapLocationClientOption.GeoLanguage
import com.amap.api.location.AMapLocationClientOption.setLocationProtocol
import com.amap.api.location.AMapLocationListener
import com.meltenex.basemodule.base.BaseActivity
import com.tbruyelle.rxpermissions2.RxPermissions

class AMapUtils {

    val builder = Builder()

    /**
     * Each call adds another observer, and every one of them destroys the same shared builder.
     */
    fun create(lifecycle: Lifecycle): Builder {
        lifecycle.addObserver(LifecycleEventObserver { source, event ->
            if (event == Lifecycle.Event.ON_DESTROY)
                destroy()
        })
        return builder
    }

    fun destroy() {
        builder.destroy()
    }

    fun setOnce(once: Boolean): Builder? {
        builder.setOnce(once)
        return builder
    }

    class Builder {

        private var locationOption: AMapLocationClientOption? = null

        // 声明AMapLocationClient类对象
        private var locationClient: AMapLocationClient? = null

        private var locationListener: AMapLocationListener? = null

        /**
         * Only read when initLocationOption runs inside start, so changing it affects the next
         * start and not a running client.
         */
        private var once = true

        /**
         * Replaceable, and runs whenever the combined permission result is not granted.
         */
        var onPermissionDeny: () -> Unit = {
            ToastUtils.showToast("需要访问您的位置信息，请在“系统设置”中允许使用“位置信息”权限。")
        }

        //初始化定位
        private fun initLocation(context: Context) {

            //初始化client
            if (locationClient == null) {
                // The application context keeps the client from holding on to the activity it was
                // started from.
                locationClient = AMapLocationClient(context.applicationContext)
            }

            // The options are reapplied on every start, so the current once value and listener
            // reach an existing client too.
            initLocationOption()
            //设置定位参数
            locationClient!!.setLocationOption(locationOption)

            // 设置定位监听
            locationClient!!.setLocationListener(locationListener)

        }

        /**
         * 默认的定位参数
         */
        private fun initLocationOption() {
            if (null == locationOption) {
                locationOption = AMapLocationClientOption()
            }
            val mOption = locationOption!!

            // 设置定位模式为高精度模式
            mOption.locationMode = AMapLocationMode.Hight_Accuracy
            // 是否优先返回GPS定位结果
            mOption.isGpsFirst = true
            // 设置网络请求超时时间
            mOption.httpTimeOut = 30000
            // 设置定位间隔, 单位毫秒
            mOption.interval = 2000
            // 设置是否返回地址信息
            mOption.isNeedAddress = true
            // 设置是否只定位一次
            mOption.isOnceLocation = once
            // 关闭onceLocationLatest
            mOption.isOnceLocationLatest = false

            // 设置定位请求协议
            setLocationProtocol(AMapLocationProtocol.HTTP)

            // 设置传感器事件
            mOption.isSensorEnable = false
            // 设置是否开启WIFI扫描
            mOption.isWifiScan = true
            // 设置是否使用缓存定位
            mOption.isLocationCacheEnable = true
            //设置逆地理语言
            mOption.geoLanguage = GeoLanguage.DEFAULT

        }

        private fun internalStart(context: Context) {
            initLocation(context)
            locationClient!!.startLocation()
        }

        /**
         * Does nothing if start never built a client. The listener survives, so a later start
         * reuses it with a fresh client.
         */
        fun destroy() {
            if (null != locationClient) {
                locationClient!!.stopLocation() //停止定位
                locationClient!!.onDestroy() //销毁定位客户端
                locationClient = null
                locationOption = null
            }
        }

        fun setLocationListener(locationListener: AMapLocationListener?): Builder {
            this.locationListener = locationListener
            return this
        }

        fun setOnce(once: Boolean) {
            this.once = once
        }

        fun start(context: BaseActivity<*>) {
            // requestEachCombined sends one result covering both permissions, which counts as
            // granted only if both are. The subscription goes into the activity's disposables, so
            // that owner manages it rather than this builder.
            context.addDisposable(RxPermissions(context)
                .requestEachCombined(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { permission ->
                    if (permission.granted) {
                        internalStart(context)
                    } else {
                        onPermissionDeny.invoke()
                    }
                })
        }
    }
}
