/*
 * Identifies, by int id, which screen opened the scanner. Both lookups return null, not OTHER, for
 * anything unmatched.
 */
package com.meltenex.basemodule.constants;

import android.text.TextUtils;

public enum ScanCodeFromEnum {
    OTHER(-1,"其他"),SCAN_MANAGE(1,"C管理跳扫一扫"),SCAN_STOCK_IN(2,"入库跳扫一扫"),ADD_OUT_STOCK(3,"添加出库扫一扫");

    private int id;
    private String value;

    ScanCodeFromEnum(int id,String value){
        this.id = id;
        this.value = value;
    }

    /**
     * Null, empty and non-numeric input all return null; "-1" returns OTHER and "2" returns
     * SCAN_STOCK_IN.
     */
    public static ScanCodeFromEnum valueOfEnum(String id){
        if (TextUtils.isEmpty(id)){
            return null;
        }

        try {
            return valueOfEnum(Integer.parseInt(id));
        }catch (Exception e){
            return null;
        }
    }

    /**
     * OTHER is matched explicitly on -1, so only ids outside -1 to 3 give null, and callers must
     * handle that null.
     */
    public static ScanCodeFromEnum valueOfEnum(int id){
        if (OTHER.id == id){
            return OTHER;
        }else if (SCAN_MANAGE.id == id){
            return SCAN_MANAGE;
        }else if (SCAN_STOCK_IN.id == id){
            return SCAN_STOCK_IN;
        }else if (ADD_OUT_STOCK.id == id){
            return ADD_OUT_STOCK;
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
