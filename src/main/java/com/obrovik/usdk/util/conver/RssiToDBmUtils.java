/*
 * Maps raw RSSI readings from 31 to 110 onto negative dBm values using a fixed lookup table. The
 * table is filled once in the static initializer and only read afterwards. Any reading outside the
 * table is passed through unchanged.
 */
package com.obrovik.usdk.util.conver;

import java.util.HashMap;

public class RssiToDBmUtils {
    /**
     * Keys are raw RSSI values and values are dBm. It is written only by the static block below.
     */
    private static HashMap<Integer, Integer> hashMap = new HashMap<>();

    /**
     * Example: 100 returns -29. For a missing key such as 120, get returns null, unboxing into int
     * throws NullPointerException, the catch swallows it and 120 is returned unchanged.
     */
    public static int dBmConver(int rssi) {
        try {
            rssi = hashMap.get(rssi);
        } catch (Exception e) {
            // 表中没有对应值时保留原值
        }
        return rssi;
    }


    static {
        // From 110 down to 90 the value is rssi - 129 (110 → -19, 90 → -39). From 89 down to 31 it
        // is rssi - 130 (89 → -41, 31 → -99), so -40 never appears as a result.
        hashMap.put(110, -19);
        hashMap.put(109, -20);
        hashMap.put(108, -21);
        hashMap.put(107, -22);
        hashMap.put(106, -23);
        hashMap.put(105, -24);
        hashMap.put(104, -25);
        hashMap.put(103, -26);
        hashMap.put(102, -27);
        hashMap.put(101, -28);
        hashMap.put(100, -29);
        hashMap.put(99, -30);
        hashMap.put(98, -31);
        hashMap.put(97, -32);
        hashMap.put(96, -33);
        hashMap.put(95, -34);
        hashMap.put(94, -35);
        hashMap.put(93, -36);
        hashMap.put(92, -37);
        hashMap.put(91, -38);
        hashMap.put(90, -39);
        hashMap.put(89, -41);
        hashMap.put(88, -42);
        hashMap.put(87, -43);
        hashMap.put(86, -44);
        hashMap.put(85, -45);
        hashMap.put(84, -46);
        hashMap.put(83, -47);
        hashMap.put(82, -48);
        hashMap.put(81, -49);
        hashMap.put(80, -50);
        hashMap.put(79, -51);
        hashMap.put(78, -52);
        hashMap.put(77, -53);
        hashMap.put(76, -54);
        hashMap.put(75, -55);
        hashMap.put(74, -56);
        hashMap.put(73, -57);
        hashMap.put(72, -58);
        hashMap.put(71, -59);
        hashMap.put(70, -60);
        hashMap.put(69, -61);
        hashMap.put(68, -62);
        hashMap.put(67, -63);
        hashMap.put(66, -64);
        hashMap.put(65, -65);
        hashMap.put(64, -66);
        hashMap.put(63, -67);
        hashMap.put(62, -68);
        hashMap.put(61, -69);
        hashMap.put(60, -70);
        hashMap.put(59, -71);
        hashMap.put(58, -72);
        hashMap.put(57, -73);
        hashMap.put(56, -74);
        hashMap.put(55, -75);
        hashMap.put(54, -76);
        hashMap.put(53, -77);
        hashMap.put(52, -78);
        hashMap.put(51, -79);
        hashMap.put(50, -80);
        hashMap.put(49, -81);
        hashMap.put(48, -82);
        hashMap.put(47, -83);
        hashMap.put(46, -84);
        hashMap.put(45, -85);
        hashMap.put(44, -86);
        hashMap.put(43, -87);
        hashMap.put(42, -88);
        hashMap.put(41, -89);
        hashMap.put(40, -90);
        hashMap.put(39, -91);
        hashMap.put(38, -92);
        hashMap.put(37, -93);
        hashMap.put(36, -94);
        hashMap.put(35, -95);
        hashMap.put(34, -96);
        hashMap.put(33, -97);
        hashMap.put(32, -98);
        hashMap.put(31, -99);
    }
}
