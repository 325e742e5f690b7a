/*
 * Maps waybill state codes 0, 1, 2 and -1 to constants. It returns null, not a fallback, for
 * empty, non-numeric or unknown input.
 */
package com.meltenex.basemodule.constants;

import android.text.TextUtils;

public enum WaybillStateEnum {
    TO_BE_PICK_UP_GOODS(0, "待提货"), IN_TRANSIT(1, "运输中"), HAS_BEEN_DELIVERED(2, "已送达"), HAS_BEEN_CANCELLED(-1, "已取消");

    private int id;
    private String value;

    WaybillStateEnum(int id, String value) {
        this.id = id;
        this.value = value;
    }

    /**
     * Null and empty text return null at once, and parse failures are caught and also give null,
     * so "1" gives IN_TRANSIT but "1.0" gives null.
     */
    public static WaybillStateEnum valueOfEnum(String state) {
        if (TextUtils.isEmpty(state)) {
            return null;
        }
        try {
            return valueOfEnum(Integer.parseInt(state));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 0 is a real state here, TO_BE_PICK_UP_GOODS, so an int left at its default of 0 resolves to
     * it rather than to null.
     */
    public static WaybillStateEnum valueOfEnum(int state) {
        if (TO_BE_PICK_UP_GOODS.id == state) {
            return TO_BE_PICK_UP_GOODS;
        } else if (IN_TRANSIT.id == state) {
            return IN_TRANSIT;
        } else if (HAS_BEEN_DELIVERED.id == state) {
            return HAS_BEEN_DELIVERED;
        }else if (HAS_BEEN_CANCELLED.id == state){
            return HAS_BEEN_CANCELLED;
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
