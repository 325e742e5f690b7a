/*
 * Holds the SDK's collection and upload settings as a process-wide singleton. fromJson builds a
 * fresh object from a JSON object and returns null when a required key is missing or has the wrong
 * type. setInstance then swaps it in and recomputes recordVideo. Some answers are derived rather
 * than stored: isSdkDisabled also turns true when the device's major OS version exceeds
 * maxOsVersion, and the video and APM switches are forced off by the raw sdkDisabled flag. toJson
 * writes the same keys that fromJson reads.
 */
package com.melvotra.android;

import android.os.Build;

import com.melvotra.android.util.AppContext;
import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {

    public final static String sdkVersion = "2.1.0.15";
    public static final String UPDATE_TIME_KEY = "updateTime";

    private boolean initialized = false;
    /**
     * Raw flag. isSdkDisabled adds the OS-version limit on top of it.
     */
    private boolean sdkDisabled = false;
    /**
     * Empty means no OS limit, because isVersionEnabled treats null or empty as enabled.
     */
    private String maxOsVersion = "";
    private boolean videoEnabled = true;

    /**
     * Policies 0 and 2 record video regardless of network, and any other value records only on
     * Wi-Fi. In isRecordAllowed, 0 allows recording regardless of the caller's flag.
     */
    private int uploadPolicy = 2;

    private int imageQuality = 50;
    private int imageWidth = 240;
    private int maxRecordTime = 600;
    private int sensitivityData = 2;
    private long updateTime = 0L;

    //for upload data
    private int checkInterval = 3 * 1000;
    private int maxCount = Integer.MAX_VALUE;
    /**
     * 7 × 86400000 = 604800000, seven days in milliseconds.
     */
    private long maxAge = 7 * 86400000L;
    private int batchSize = 40;
    /**
     * 32 × 1024 × 1024 = 33554432 bytes.
     */
    private int maxStorageBytes = 32 * 1024 * 1024; //default max size is 32MB

    //for local
    private boolean recordVideo = true;
    private boolean apmEnabled = false;

    /**
     * getInstance lazily creates an object with default values. setInstance replaces it.
     */
    private static RemoteConfig instance = null;

    private static final String IMAGE_QUALITY_KEY = "imageQuality";
    private static final String IMAGE_WIDTH_KEY = "imageWidth";
    private static final String MAX_OS_VERSION_KEY = "maxOSVersion";
    private static final String APM_ENABLE_KEY = "apmEnable";


    private RemoteConfig() {
    }

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }

        return instance;
    }

    /**
     * Reads Wi-Fi state once, at call time, so later network changes are not reflected until
     * setInstance runs again. Example: video enabled, policy 1, on mobile data gives false.
     */
    private void refreshRecordVideo() {
        boolean ifRecordVideo = false;
        AppLog.debug("upload policy is :" + uploadPolicy);
        if (isVideoEnabled()) {
            switch (uploadPolicy) {
                case 0:
                case 2:
                    ifRecordVideo = true;
                    break;
                default:
                    //仅Wifi中应该记录
                    ifRecordVideo = DeviceUtils.isWifiConnected(AppContext.getContext());
                    break;
            }
        }

        this.recordVideo = ifRecordVideo;
    }

    /**
     * Example: sdkDisabled false, maxOsVersion "12", device release "13" returns true, but the
     * field is left unchanged.
     */
    public boolean isSdkDisabled() {
        if (!this.sdkDisabled && !isVersionEnabled(this.maxOsVersion)) {
            AppLog.debug("maxOsVersion is small than current version, so sdk disabled");
            return true;
        }
        return this.sdkDisabled;
    }

    /**
     * Reads the raw field, so the OS-version limit in isSdkDisabled does not switch video off
     * here.
     */
    public boolean isVideoEnabled() {
        return videoEnabled && !sdkDisabled;
    }

    public int getUploadPolicy() {
        return uploadPolicy;
    }

    public int getMaxRecordTime() {
        return maxRecordTime;
    }

    public int getSensitivityData() {
        return sensitivityData;
    }

    /**
     * A JSONException is printed and the object is returned with whatever keys were put before the
     * failure.
     */
    public JSONObject toJson() {
        //记录采集配置
        JSONObject configObj = new JSONObject();
        try {
            configObj.put(MAX_OS_VERSION_KEY, maxOsVersion);
            configObj.put("sdkDisable", sdkDisabled);
            configObj.put("videoEnable", videoEnabled);
            configObj.put("uploadPolicy", uploadPolicy);
            configObj.put(IMAGE_QUALITY_KEY, imageQuality);
            configObj.put(IMAGE_WIDTH_KEY, imageWidth);
            configObj.put("maxRecordTime", maxRecordTime);
            configObj.put("sensityData", sensitivityData);
            configObj.put(UPDATE_TIME_KEY, updateTime);
            configObj.put(APM_ENABLE_KEY, apmEnabled);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return configObj;
    }

    public boolean isRecordVideo() {
        return recordVideo;
    }

    public int getCheckInterval() {
        return this.checkInterval;
    }

    public int getMaxCount() {
        return this.maxCount;
    }

    public long getMaxAge() {
        return this.maxAge;
    }

    public int getBatchSize() {
        return this.batchSize;
    }

    public int getMaxStorageBytes() {
        return this.maxStorageBytes;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    public int getImageQuality() {
        return this.imageQuality;
    }

    public int getImageWidth() {
        return this.imageWidth;
    }

    public boolean isApmEnabled() {
        return this.apmEnabled && !sdkDisabled;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setSensitivityData(int sensitivityData) {
        this.sensitivityData = sensitivityData;
    }

    public void setImageQuality(int imageQuality) {
        this.imageQuality = imageQuality;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * A null config is ignored. Otherwise the new object replaces the singleton and its
     * recordVideo is recomputed.
     */
    public static synchronized void setInstance(RemoteConfig config) {
        if (config == null) return;
        RemoteConfig.instance = config;
        AppLog.debug("ifRecordVideo before:" + RemoteConfig.instance.recordVideo);
        RemoteConfig.instance.refreshRecordVideo();
        AppLog.debug("ifRecordVideo after:" + RemoteConfig.instance.recordVideo);
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
    }

    /**
     * Example: policy 0 allows recording whenever the SDK is not disabled, while policy 2 allows
     * it only when b is true.
     */
    public static boolean isRecordAllowed(boolean b) {
        return !RemoteConfig.getInstance().isSdkDisabled()
                && (RemoteConfig.getInstance().getUploadPolicy() == 0 || b);
    }

    public void setSdkDisabled(boolean b) {
        AppLog.debug("set sdk disabled:" + b);
        this.sdkDisabled = b;
    }

    public void setUploadPolicy(int uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    /**
     * A null value never matches, an empty array matches any value, and entries that cannot be
     * read as strings are printed and skipped.
     */
    private static boolean isInArray(JSONArray array, String value) {
        if (value == null) {
            return false;
        }
        int len = array.length();
        if (len == 0) {
            return true;
        }
        for (int i = 0; i < len; i++) {
            try {
                String s = array.getString(i);
                if (value.equals(s)) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Compares only the leading major number: release "11.0.1" becomes 11. With max "12", release
     * 13 returns false and 12 returns true. Parse failures are logged and count as enabled.
     */
    private static boolean isVersionEnabled(String maxVersionStr) {
        int maxVersion = 0;

        try {
            if (maxVersionStr != null && !maxVersionStr.isEmpty()) {
                maxVersion = Integer.valueOf(maxVersionStr);
                String OSVersion = Build.VERSION.RELEASE;

                String releaseV = OSVersion;
                if (OSVersion.contains(".")) {
                    releaseV = OSVersion.split("\\.")[0];
                }

                AppLog.debug("maxVersion:" + maxVersion + ", OSVersion:" + OSVersion + ",release:" + releaseV);

                if (maxVersion < Integer.valueOf(releaseV)) {
                    //不支持当前版本
                    return false;
                }
            }
        } catch (Throwable t) {
            AppLog.warn("error isVersionEnabled", t);
        }

        return true;
    }

    /**
     * Returns a new object and does not install it or compute recordVideo; setInstance must
     * follow. getBoolean and getInt throw on missing or mistyped keys, which leads to null. With
     * FeatureFlags.enabled, the four guarded fields keep their defaults.
     */
    public static RemoteConfig fromJson(JSONObject jsonObject) {
        RemoteConfig instance = new RemoteConfig();
        try {
            AppLog.debug("convertFromJSONObject jsonObject:" + jsonObject);
            if (!FeatureFlags.enabled) {
                //若FeatureFlags开启 则不采集相关配置
                instance.setSdkDisabled(jsonObject.getBoolean("sdkDisable"));
                instance.maxOsVersion = jsonObject.optString(MAX_OS_VERSION_KEY);
                instance.videoEnabled = jsonObject.getBoolean("videoEnable");
                instance.setUploadPolicy(jsonObject.getInt("uploadPolicy"));
            }
            instance.setImageWidth(jsonObject.getInt(IMAGE_WIDTH_KEY));
            instance.setImageQuality(jsonObject.getInt(IMAGE_QUALITY_KEY));
            instance.setMaxRecordTime(jsonObject.getInt("maxRecordTime"));
            instance.setSensitivityData(jsonObject.getInt("sensityData"));
            // A missing key falls back to the APM option from Analytics.getOptions(), and a
            // missing update time falls back to 0.
            instance.apmEnabled = jsonObject.optBoolean(RemoteConfig.APM_ENABLE_KEY, Analytics.getOptions().isEnableAPM());
            instance.updateTime = jsonObject.optLong(RemoteConfig.UPDATE_TIME_KEY, 0L);
        } catch (Exception e) {
            AppLog.info("get configure error:" + e.getMessage());
            e.printStackTrace();
            return null;
        }
        return instance;
    }

    public void setMaxAge(long maxAge) {
        this.maxAge = maxAge;
    }

}
