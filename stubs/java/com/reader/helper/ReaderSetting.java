// Stand-in for the vendor reader-setting holder: the fields the project reads and writes.
package com.reader.helper;

public class ReaderSetting {
    public byte btReadId = (byte) 0xFF;
    public byte[] btAryOutputPower;
    public byte btTemperature;
    public byte btPlusMinus;
}
