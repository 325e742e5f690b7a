/*
 * Gives a hex string's byte count as eight zero-padded hex digits.
 */
package app.reader.command;

public class LengthFormatter {
    public static String byteLengthHex(String hexStr) {
        int byteLength = hexStr.length() / 2;
        return String.format("%08x", byteLength);
    }
}
