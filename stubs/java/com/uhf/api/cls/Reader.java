// Stand-in for the vendor UHF reader library (K71/KJD handhelds): only the types the project uses.
package com.uhf.api.cls;

public class Reader {

    public enum READER_ERR { MT_OK_ERR, MT_CMD_FAILED_ERR }

    public enum Region_Conf { RG_NONE, RG_NA, RG_PRC, RG_EU }

    /** One tag seen by an inventory: its EPC and the embedded (extra bank) data read with it. */
    public static class TAGINFO {
        public byte[] EpcId;
        public short Epclen;
        public byte[] EmbededData;
        public short EmbededDatalen;
    }
}
