// Stand-in for the vendor inventory buffer: session and target of the next inventory.
package com.reader.helper;

public class InventoryBuffer {
    public byte btSession;
    public byte btTarget;
}
