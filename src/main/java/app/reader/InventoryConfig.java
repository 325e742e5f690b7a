/*
 * Mutable bag of inventory settings with no behaviour; callers read and write the public fields
 * directly. Most scalars start with set defaults, the group from address to adjustValue starts at
 * zero, and the byte arrays are pre-sized buffers of 2, 96, 2 and 32 bytes.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

public class InventoryConfig {
    public byte mode = (byte) 0xFF;
    public int session = 1;
    public int target = 2;
    public String password = "00000000";
    public int memBank = 0x00;
    public int epcWords = 6;
    public int flags = 0x00;
    public int retries = 4;
    public int timeoutMs = 20;
    public int maxTags = 128;
    public int region = 0x00;
    public byte antenna = 1;
    public byte[] mask = new byte[2];
    public byte selectFlag = 0x00;
    public byte[] userData = new byte[96];
    public byte writeFlag = 0x00;
    public int power = 0x21;
    public int scanTime = 50;
    public int qValue = 3;
    public int tagBank = 2;
    public int idleTime = 7;
    public byte address;
    public int timeout;
    public int offset;
    public int readCount;
    public int maxLength;
    public int delay;
    public int rounds;
    public int scanParam;
    public int configHigh;
    public int configLow;
    public int dwellTime;
    public int extraValue;
    public int adjustValue;
    /**
     * The select filter of the inventory: target, 2-byte bit pointer, mask length in bits and the
     * mask itself (up to 255 bits).
     */
    public byte selectTarget;
    public byte[] selectPointer = new byte[2];
    /**
     * This is a signed byte, so counts above 127 read back negative unless masked with 0xFF.
     */
    public byte selectBitCount;
    public byte[] selectMask = new byte[32];

    /**
     * Starts as an empty list, not null.
     */
    public List<TagEntry> tagEntries = new ArrayList<>();
}
