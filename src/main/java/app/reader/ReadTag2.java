/*
 * Plain record of one tag read, where only toString has behaviour.
 */
package app.reader;

/**
 * 表示单个标签及其读取数据的类。
 */
public class ReadTag2 {
    /**
     * EPC 标签 ID。
     */
    public String epcId;

    /**
     * Memory ID。
     */
    public String memId;

    /**
     * RSSI（Received Signal Strength Indicator），接收信号强度指示值。
     */
    public int rssi;

    /**
     * 天线 ID，表示读取标签的天线编号。
     */
    public int antId = 1;

    /**
     * antId defaults to 1, while this field and the other numeric fields start at 0.
     */
    public int readCount;
    public int phase = 0;

    public int flags = 0;

    /**
     * 标签读取时使用的频率（kHz）。
     */
    public int freqKhz = 0;

    public String bid;
    public String tid;
    /** Protocol tag report fields: reader id and tag id. */
    public int header;
    public int id;
    public int pcWord;
    public String user;
    public int tagType;
    public String crc;
    public int totalRead;
    public String extData;
    public int type;
    public int count;
    public int freq;
    @Override
    public String toString() {
        // Prints only epcId, memId, rssi, antId, phase, freqKhz and bid under the label ReadTag.
        // readCount, tid, flags and the report fields are left out, and null strings print as
        // null.
        return "ReadTag{" +
                "epcId='" + epcId + '\'' +
                ", memId='" + memId + '\'' +
                ", rssi=" + rssi +
                ", antId=" + antId +
                ", phase=" + phase +
                ", FreqKhz=" + freqKhz +
                ", BID='" + bid + '\'' +
                '}';
    }
}
