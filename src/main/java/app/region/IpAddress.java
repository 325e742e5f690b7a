package app.region;

public class IpAddress {
    public static String formatIp(byte a, byte b, byte c, byte d) {
        int oA = Byte.toUnsignedInt(a);
        int oB = Byte.toUnsignedInt(b);
        int oC = Byte.toUnsignedInt(c);
        int oD = Byte.toUnsignedInt(d);

        return String.valueOf(oA) + "." + formatOctet(oB) + "." + formatOctet(oC) + "." + formatOctet(oD);
    }

    /**
     * Zero stays "0"; values 1 to 9 get one leading zero; 10 and above print unchanged.
     */
    public static String formatOctet(int value) {
        if (value == 0) {
            return "" + value;
        }
        return value < 10 ? "0" + value : String.valueOf(value);
    }
}
