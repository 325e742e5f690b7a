/*
 * Thin wrappers that pick a PacketBuilder method and its arguments; each returns the finished
 * frame as a hex string.
 */
package app.reader.command;

public class PacketEncoder {
    public static String encodeWithData(String status, String data) {
        return PacketBuilder.buildFrameWithData(status, data);
    }

    /**
     * status and data are joined and encoded together as text, whereas encodeWithData appends data
     * as raw hex.
     */
    public static String encodeConcatenated(String status, String data) {
        return PacketBuilder.buildDefaultFrame(status + data);
    }
    public static String encodeFrame(String command, String payload) {
        return PacketBuilder.buildFrame(command, payload);
    }

    public static String encodeDefault(String status) {
        return PacketBuilder.buildDefaultFrame(status);
    }

    public static String encodeSimple(String command) {
        return PacketBuilder.buildFrame(command, "");
    }

    public static String encodeRequest(String status, String packetStatus) {
        return PacketBuilder.buildRequestFrame(status, packetStatus);
    }
}
