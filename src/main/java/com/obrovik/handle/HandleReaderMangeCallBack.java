/*
 * Callback contract that receives failures as a code and command pair, and battery readings as a
 * key-value map.
 */
package com.obrovik.handle;

import java.util.Map;

public interface HandleReaderMangeCallBack {
    void onFail(String code, String cmd);

    //电池电量信息上报
    void onReadBatteryInfo(Map<String, Object> map);
}
