/*
 * Names the strings under which reader parameters are saved and read back: one set for the reader
 * and a GRIP_-prefixed set for the grip, so GRIP_TG holds what TG holds. The fields are not final,
 * so reassigning one makes later reads look under a new key, and values saved under the old string
 * are no longer found. Each string must stay distinct, since two fields with one string would
 * share a single stored value.
 */
package com.obrovik.usdk.constant;

/**
 * sp key 读写器参数保存键值
 */

public class SPKey {

    public static String KEY_BAND="BAND";
    public static String KEY_CNTY="CNTY";
    public static String KEY_BAND_GRIP="BAND_GRIP";
    public static String KEY_CNTY_GRIP="CNTY_GRIP";

    public static String KEY_IS_DBM="KEY_IS_DBM";
    public static String KEY_MAX_POWER="MAX_POWER";

    public static String KEY_ADDRESS="address";

    public static String TARGET="TG";
    public static String SESSION="SS";
    public static String Profile="Pf";
    public static String QValue="QV";
    public static String Interval="Interval";
    public static String POWER="POWER";
    public static String PASSWORD="PW";
    public static String RSSI="rssi";
    public static String dwellTime="dwellTime";

    /**
     * The stored key is "INVENTORY_MODE", not the field name, so renaming the field keeps existing
     * saved data reachable.
     */
    public static String INVENTORY_SCENE_MODE = "INVENTORY_MODE";

    public static String INVENTORY_MEM_BANK = "INVENTORY_MEM_BANK";

    public static String INVENTORY_MEM_BANK_STARTADDRESS= "INVENTORY_MEM_BANK_STARTADDRESS";

    public static String INVENTORY_MEM_BANK_LENGTH = "INVENTORY_MEM_BANK_LENGTH";

    public static String MATCH_DATA = "MATCH_DATA";

    public static String GRIP_TARGET="GRIP_TG";
    public static String GRIP_SESSION="GRIP_SS";
    public static String GRIP_Profile="GRIP_Pf";
    public static String GRIP_QValue="GRIP_QV";
    public static String GRIP_Interval="GRIP_Interval";
    public static String GRIP_POWER="GRIP_POWER";
    public static String GRIP_Password="00000000";
    public static String GRIP_RSSI="GRIP_rssi";
    public static String GRIP_dwellTime="GRIP_dwellTime";

    /**
     * GRIP_SENCE_MODE and GRIP_INVENTORY_SCENE_MODE are different strings, so they address
     * separate stored values.
     */
    public static String GRIP_SENCE_MODE="GRIP_SENCE_MODE";
    public static String GRIP_MATCH_DATA="GRIP_MATCH_DATA";
    public static String GRIP_INVENTORY_SCENE_MODE="GRIP_INVENTORY_SCENE_MODE";
    public static String GRIP_INVENTORY_MEM_BANK="GRIP_INVENTORY_MEM_BANK";
    public static String GRIP_INVENTORY_MEM_BANK_STARTADDRESS="GRIP_INVENTORY_MEM_BANK_STARTADDRESS";
    public static String GRIP_INVENTORY_MEM_BANK_LENGTH="GRIP_INVENTORY_MEM_BANK_LENGTH";
    /**
     * This key and the four after it have no plain, non-GRIP counterpart in this class.
     */
    public static String GRIP_WordPtr="GRIP_WordPtr";
    public static String GRIP_Memory="GRIP_Memory";
    public static String GRIP_IvtType="GRIP_IvtType";
    public static String GRIP_Length="GRIP_Length";
    public static String GRIP_ScanTime="GRIP_ScanTime";
}
