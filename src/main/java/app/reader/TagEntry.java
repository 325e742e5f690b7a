/*
 * Plain per-tag record of offset, antenna, status, type, value and length.
 */
package app.reader;

public class TagEntry {
    public int offset;
    public byte antennaId;
    public byte status;
    public byte type;
    public int value;
    public byte length;
}
