/*
 * Plain holder for one frame's header, command, status, 96-byte payload and select-filter fields.
 */
package app.reader;

public class PacketBuffer {
    public byte[] header = new byte[2];

    public byte command;
    public byte status;
    public byte[] payload = new byte[96];
    public byte target;
    public byte[] pointer = new byte[2];
    public byte bitCount;
    public byte[] mask = new byte[32];
}
