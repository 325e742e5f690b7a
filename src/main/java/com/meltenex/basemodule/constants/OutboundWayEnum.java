/*
 * Maps outbound method ids to constants, with OTHER for unknown ids, but the String overload
 * returns null for empty input.
 */
package com.meltenex.basemodule.constants;

import android.text.TextUtils;

public enum OutboundWayEnum {
    OTHER(-50000),EASY(4),MULTIPLE(-10010),RFID(1),BILL(2);

    private int id;

    OutboundWayEnum(int id) {
        this.id = id;
    }

    /**
     * Three outcomes: null or empty gives null, non-numeric text gives OTHER, and a number goes
     * through the int overload, so "4" gives EASY.
     */
    public static OutboundWayEnum valueOfEnum(String id) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }

        try {
            return valueOfEnum(Integer.parseInt(id));
        } catch (Exception e) {
            return OTHER;
        }
    }

    /**
     * OTHER's own id, -50000, is not matched directly but still yields OTHER through the final
     * return.
     */
    public static OutboundWayEnum valueOfEnum(int id) {
        if (EASY.id == id) {
            return EASY;
        }else if (MULTIPLE.id == id){
            return MULTIPLE;
        }else if (RFID.id == id){
            return RFID;
        }else if (BILL.id == id){
            return BILL;
        }
        return OTHER;
    }

    public int getId() {
        return id;
    }
}
