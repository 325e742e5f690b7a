// Stand-in for the vendor UHF module manager (K71/KJD handhelds). No radio here: an inventory
// reports the tags listed in the setting "pallet.uhf.tags" (system property, EPCs in hex, comma
// separated), each with its EPC as embedded data.
package com.handheld.uhfr;

import com.uhf.api.cls.Reader;

import java.util.ArrayList;
import java.util.List;

public class UHFRManager {
    private static UHFRManager instance;
    private boolean reading;
    private int readPower;
    private int writePower;
    private Reader.Region_Conf region;

    public static synchronized UHFRManager getInstance() {
        if (instance == null) {
            instance = new UHFRManager();
        }
        return instance;
    }

    public Reader.READER_ERR setPower(int read, int write) {
        if (read < 0 || read > 33 || write < 0 || write > 33) {
            return Reader.READER_ERR.MT_CMD_FAILED_ERR;
        }
        readPower = read;
        writePower = write;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public Reader.READER_ERR setRegion(Reader.Region_Conf conf) {
        region = conf;
        return Reader.READER_ERR.MT_OK_ERR;
    }

    public void setFastID(boolean on) {
    }

    public void setGen2session(boolean on) {
    }

    public void setEMBEDEDATA(int bank, int start, int len, byte[] pwd) {
    }

    public void asyncStartReading() {
        reading = true;
    }

    public void asyncStopReading() {
        reading = false;
    }

    public boolean close() {
        reading = false;
        instance = null;
        return true;
    }

    public List<Reader.TAGINFO> tagInventoryRealTime() {
        return reading ? listedTags() : new ArrayList<>();
    }

    /** A timed round takes its timeout (ms), as the module's does, before it reports the tags. */
    public List<Reader.TAGINFO> tagEpcOtherInventoryByTimer(short timeout, int bank, int start, int len, byte[] pwd) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return listedTags();
    }

    private static List<Reader.TAGINFO> listedTags() {
        List<Reader.TAGINFO> tags = new ArrayList<>();
        for (String code : System.getProperty("pallet.uhf.tags", "").split(",")) {
            code = code.trim();
            if (code.isEmpty()) continue;
            Reader.TAGINFO info = new Reader.TAGINFO();
            info.EpcId = cn.pda.serialport.Tools.HexString2Bytes(code);
            info.Epclen = (short) info.EpcId.length;
            info.EmbededData = info.EpcId;
            info.EmbededDatalen = info.Epclen;
            tags.add(info);
        }
        return tags;
    }
}
