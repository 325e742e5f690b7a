/*
 * Reports each inventoried tag's EPC, TID and RSSI, then the end of the inventory.
 */
package com.obrovik.usdk.rfid.aidl;

public interface IRfidCallback {
    void onInventoryTag(String epcId, String tid, int rssi);
    void onInventoryTagEnd();
}
