/*
 * Maps a numeric reader type to a firmware file name and a model name, and picks fixed firmware
 * file names for a few other parts by a boolean flag. Every method is a pure lookup with no shared
 * state. The lower and higher tables use the same type codes and model names and differ only in
 * file names, and getRFIDRRName returns the same model name the tables give. Type 49 and any
 * unlisted type yield empty strings.
 */
package com.obrovik.usdk.util;

public class BinCheckUtils {
    public static double rfidChipsBinVerMax = 2.9;
    public static double rfidReaderBinVerMax = 7.0;

    public static String getBLEBin() {
        return "BLE_250916.zip";
    }

    /**
     * Returns a two-element array: index 0 is the file name and index 1 is the model name. The
     * name starts as RRU7180 and is left that way for types 113 and 79, which share it. For
     * example, type 125 gives {"RRU72828M_V1.43.bin", "RRU72828"}.
     */
    public static String[] setLowReaderVer(int readerType) {
        String name = "RRU7180";
        String binFile = "";
        if (readerType == 113) {
            binFile = "RRU7180M_V1.40.bin";
        } else if (readerType == 79) {
            binFile = "RRU7180M_JP_xxxxxx.bin";
        } else if (readerType == 49) {
            name = "";
        } else if (readerType == 106) {
            binFile = "RRU353M_xxxxxx.bin";
            name = "RRU353";
        } else if (readerType == 78) {
            binFile = "RRU31515M_V1.40.bin";
            name = "RRU31515";
        } else if (readerType == 125) {
            binFile = "RRU72828M_V1.43.bin";
            name = "RRU72828";
        } else if (readerType == 112) {
            binFile = "RRU5180M_xxxxxx.bin";
            name = "RRU5180";
        } else {
            name = "";
        }

        return new String[]{binFile, name};
    }

    /**
     * Same contract and type codes as setLowReaderVer, with the higher file names. Type 106 gives
     * {"RRU353M_V2.10.bin", "RRU353"}, and an unknown type gives two empty strings.
     */
    public static String[] setHightReaderVer(int readerType) {
        String name = "RRU7180";
        String binFile = "";
        if (readerType == 113) {
            binFile = "RRU7180M_V2.15.0.2.bin";
        } else if (readerType == 79) {
            binFile = "RRU7180M_JP_V2.15.0.0.bin";
        } else if (readerType == 49) {
            name = "";
        } else if (readerType == 106) {
            binFile = "RRU353M_V2.10.bin";
            name = "RRU353";
        } else if (readerType == 78) {
            binFile = "RRU31515M_V3.15.0.2.bin";
            name = "RRU31515";
        } else if (readerType == 125) {
            binFile = "RRU72828M_V2.15.0.2.bin";
            name = "RRU72828";
        } else if (readerType == 112) {
            binFile = "RRU5180M_V2.10.bin";
            name = "RRU5180";
        } else {
            name = "";
        }

        return new String[]{binFile, name};
    }

    /**
     * Returns only the model name, matching index 1 of the two tables above for every listed type.
     * Types 113 and 79 both map to RRU7180, and 49 or any other code maps to an empty string.
     */
    public static String getRFIDRRName(int readerType) {
        String name;
        if (readerType == 49) {
            name = "";
        } else if (readerType == 113) {
            name = "RRU7180";
        } else if (readerType == 78) {
            name = "RRU31515";
        } else if (readerType == 125) {
            name = "RRU72828";
        } else if (readerType == 79) {
            name = "RRU7180";
        } else if (readerType == 106) {
            name = "RRU353";
        } else if (readerType == 112) {
            name = "RRU5180";
        } else {
            name = "";
        }

        String result = name;
        return result;
    }

    /**
     * Returns the two file names listed for type 125 in the tables above, chosen by the flag
     * instead of by type.
     */
    public static String checkRFIDReaderBin(boolean isHighVersion) {
        String binFile;
        if (isHighVersion) {
            binFile = "RRU72828M_V2.15.0.2.bin";
        } else {
            binFile = "RRU72828M_V1.43.bin";
        }

        return binFile;
    }

    /**
     * Chooses between two fixed file names by the flag alone; no reader type is consulted.
     */
    public static String checkRFIDChipsBin(boolean isHighVersion) {
        String binFile;
        if (isHighVersion) {
            binFile = "ex10_appV2.01.02.bin";
        } else {
            binFile = "ex10_appV1.2.bin";
        }

        return binFile;
    }

    public static String checkRFG91Bin(boolean isHid) {
        String binFile;
        if (isHid) {
            binFile = "SQ91_HID_251117.bin";
        } else {
            binFile = "SQ91_250723.bin";
        }

        return binFile;
    }
}
