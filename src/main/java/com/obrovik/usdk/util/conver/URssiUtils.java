/*
 * Converts raw RSSI readings to dBm under a global flag, or to a 0–100 scale.
 */
package com.obrovik.usdk.util.conver;

import com.obrovik.usdk.constant.GlobalState;

public class URssiUtils {

    public static int converDbm(int rssi) {
        if (rssi > 0 && GlobalState.getIsdBm()) {
            return RssiToDBmUtils.dBmConver(rssi);
        } else {
            return rssi;
        }
    }

    //以110为基准分为100级
    public static int converRssiToRange(int rssi) {
        // Example: 55 gives (1 - 55/110) * 100 = 50; 110 gives 0.
        return (int) ((1 - ((double) (int) rssi / 110)) * 100);
    }

}
