/*
 * Callback contract that receives a module status string and battery readings as a key-value map.
 */
package com.obrovik.handle;

import java.util.Map;

public interface HandleReaderMangeModuleInfoCallBack {

    void onModuleStatus(String status);

    //电池电量信息上报
    void onReadBatteryInfo(Map<String, Object> map);
}
