// Stand-in for the vendor UHF reader ("Common" handheld). No radio here: readTag reports the tags
// listed in the setting "pallet.uhf.tags" (system property, codes comma separated); power and
// temperature are kept in the helper's ReaderSetting. Each command ends with the helper's broadcast
// and the vendor command code (0x81 read tag, 0x76/0x77 set/get power, 0x7B temperature).
package com.reader.base;

import com.reader.helper.OperateTagBuffer;
import com.reader.helper.ReaderHelper;
import com.reader.helper.ReaderSetting;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

public class ReaderBase {
    private final ReaderHelper helper;
    // the module keeps its power across connections
    private static byte power = 30;
    private boolean alive = true;

    public ReaderBase(ReaderHelper helper, InputStream in, OutputStream out) {
        this.helper = helper;
    }

    public int readTag(byte btReadId, byte btMemBank, byte btWordAdd, byte btWordCnt, byte[] btAryPassWord) {
        OperateTagBuffer buffer = helper.getCurOperateTagBuffer();
        int reads = 0;
        for (String code : System.getProperty("pallet.uhf.tags", "").split(",")) {
            if (!code.trim().isEmpty()) {
                buffer.add(code.trim());
                reads++;
            }
        }
        buffer.dtEndTag = new Date();
        buffer.nReadRate = reads;
        helper.notify(ReaderHelper.BROADCAST_REFRESH_OPERATE_TAG, (byte) 0x81);
        return 0;
    }

    public int getOutputPower(byte btReadId) {
        helper.getCurReaderSetting().btAryOutputPower = new byte[]{power};
        helper.notify(ReaderHelper.BROADCAST_REFRESH_READER_SETTING, (byte) 0x77);
        return 0;
    }

    public int setOutputPower(byte btReadId, byte btOutputPower) {
        power = btOutputPower;
        helper.getCurReaderSetting().btAryOutputPower = new byte[]{power};
        helper.notify(ReaderHelper.BROADCAST_REFRESH_READER_SETTING, (byte) 0x76);
        return 0;
    }

    public int getReaderTemperature(byte btReadId) {
        int celsius = Integer.getInteger("pallet.uhf.temperature", 25);
        ReaderSetting setting = helper.getCurReaderSetting();
        setting.btPlusMinus = (byte) (celsius < 0 ? 0 : 1);
        setting.btTemperature = (byte) Math.abs(celsius);
        helper.notify(ReaderHelper.BROADCAST_REFRESH_READER_SETTING, (byte) 0x7B);
        return 0;
    }

    public boolean IsAlive() {
        return alive;
    }

    public void StartWait() {
        alive = true;
    }
}
