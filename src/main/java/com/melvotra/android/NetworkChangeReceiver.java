/*
 * Tracks carrier name and network type across broadcasts received by this instance and, when
 * either changes, records a "$network_change" event through AppInsight carrying the prior values.
 * The first change away from the empty starting state only seeds the stored values. State lives in
 * instance fields, so it persists only while the same receiver object is reused.
 */
package com.melvotra.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melvotra.android.util.AppLog;
import com.melvotra.android.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class NetworkChangeReceiver extends BroadcastReceiver {
  private String previousNetworkType = "";
  private String previousCarrierType = "";
  private final String previousNetworkTypeKey = "$previous_network_type";
  private final String previousCarrierTypeKey = "$previous_carrier_type";
  private final String nextNetworkTypeKey = "$next_network_type";
  private final String nextCarrierTypeKey = "$next_carrier_type";

  @Override
  public void onReceive(Context context, Intent intent) {
    try { // 网络状态变更
      AppLog.debug("NetworkStateReceive received");

      String carrier = DeviceUtils.getCarrierName(context);
      if (carrier == null) {
        // A null carrier is stored as "unknown".
        carrier = "unknown";
      }
      String networkType = DeviceUtils.getNetworkType(context);
      if (networkType == null) {
        networkType = "";
      }
      AppLog.debug(
          "preCarrier:"
              + previousCarrierType
              + ", carrier:"
              + carrier
              + ", prevNetworkType:"
              + previousNetworkType
              + ", networktype:"
              + networkType);

      if (!previousCarrierType.equals(carrier) || !previousNetworkType.equals(networkType)) {
        // Both stored values empty means nothing was seen yet, so seed them without an event.
        if (previousCarrierType.isEmpty() && previousNetworkType.isEmpty()) {
          previousNetworkType = networkType;
          previousCarrierType = carrier;
        } else {
          AppLog.debug("begin add networkchange event");
          Map<String, Object> properties = new HashMap<>();
          // The map is filled before the fields are overwritten below, so it holds the old values.
          properties.put(previousNetworkTypeKey, previousNetworkType);
          properties.put(previousCarrierTypeKey, previousCarrierType);
          previousNetworkType = networkType;
          previousCarrierType = carrier;
          AppInsight.addEvent("$network_change", properties);
        }
      }
    } catch (Throwable e) {
      // Any failure here is logged and swallowed so the broadcast handler never throws.
      AppLog.warn("error onReceive", e);
    }
  }
}
