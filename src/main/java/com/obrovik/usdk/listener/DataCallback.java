/*
 * Receives each tag read during an inventory, then a signal that the inventory has ended.
 */
package com.obrovik.usdk.listener;

import com.obrovik.usdk.bean.ReadTag;

public interface DataCallback {
    void onInventoryTag(ReadTag readTag);
    void onInventoryTagEnd();
}
