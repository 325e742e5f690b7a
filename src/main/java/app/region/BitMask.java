/*
 * Keeps an int's low four bits, or sets bit 4 when flag is 1.
 */
package app.region;

public class BitMask {
    public int maskLowNibble(int value) {
        return value & 0x0F; // Оставляет только младшие 4 бита
    }

    public int applyFlag(int flag, int value) {
        return (flag == 1) ? value | 0x10 : value & 0x0F;
    }
}
