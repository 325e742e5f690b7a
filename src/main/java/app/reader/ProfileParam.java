/*
 * Holds inventory parameters as plain public fields with no behaviour or checks, so whoever fills
 * it decides every value; only readBlocks starts non-null, as an empty list, while password and
 * the byte arrays start null.
 */
package app.reader;

import java.util.ArrayList;
import java.util.List;

/**
 * The inventory parameters as the rfid2 managers read and change them: ReaderHelper2.getProfileParam
 * fills one from the current InventoryConfig and setProfileParam writes it back.
 */
public class ProfileParam {
    public byte comAddr;
    public int ivtType;
    public int memory;
    public String password;
    public int wordPtr;
    public int length;
    public int session;
    public int qValue;
    public int scanTime;
    public int antenna;
    public int scanInterval;
    public byte maskMem;
    public byte[] maskAdr;
    public byte maskLen;
    public byte[] maskData;
    public int dwellTime;
    public int profile;
    public byte target;
    public List<TagEntry> readBlocks = new ArrayList<>();
}
