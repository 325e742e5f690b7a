/*
 * Public-field record of one protocol frame's header strings, CRC, declared data length and data
 * text. The constructor sets all of them at once, and they stay writable afterwards. toString
 * quotes every string field and leaves dataLength unquoted.
 */
package com.obrovik.usdk.io.bean;

public class ProtocolData {
    public String identifier;
    public String protocolVersion;
    public String uniqueId;
    public String protocolType;
    public String operationCode;
    public String protocolFlag;
    public String crc;
    public int dataLength;
    public String data;

    /**
     * Arguments are assigned in parameter order with no validation, so dataLength need not equal
     * data's length.
     */
    public ProtocolData(String identifier, String protocolVersion, String uniqueId, String protocolType, String operationCode, String protocolFlag, String crc, int dataLength, String data) {
        this.identifier = identifier;
        this.protocolVersion = protocolVersion;
        this.uniqueId = uniqueId;
        this.protocolType = protocolType;
        this.operationCode = operationCode;
        this.protocolFlag = protocolFlag;
        this.crc = crc;
        this.dataLength = dataLength;
        this.data = data;
    }

    @Override
    public String toString() {
        return "ProtocolData{" +
                "identifier='" + identifier + '\'' +
                ", protocolVersion='" + protocolVersion + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", operationCode='" + operationCode + '\'' +
                ", protocolFlag='" + protocolFlag + '\'' +
                ", crc='" + crc + '\'' +
                ", dataLength=" + dataLength +
                ", data='" + data + '\'' +
                '}';
    }
}
