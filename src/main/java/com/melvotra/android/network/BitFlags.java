/*
 * One static mask test on int flags.
 */
package com.melvotra.android.network;

/**
 * Bit-mask checks on int flags such as an EditText's input type.
 */
class BitFlags {

    /**
     * True only when every bit of the flag is set in the value.
     */
    static boolean hasFlag(int value, int flag) {
        // A flag of 0 always matches. Value 0x81 with flag 0x80 gives true; value 0x01 with flag
        // 0x03 gives false, as only part of the flag is set.
        return (value & flag) == flag;
    }
}
