/*
 * Converts image type codes, given as an int or a numeric string, into constants, with NULL
 * standing for absent or unrecognised codes.
 */
package com.meltenex.basemodule.constants;

import android.text.TextUtils;

public enum ImageTypeEnum {
    NULL(-1, ""),
    OUTBOUND_BILL(1, "出库票据"),
    INBOUND_BILL(2, "入库票据"),OUTBOUND_CONFIRMATION_ARRIVAL_BILL(3,"出库确认到达票据"),OUTBOUND_QR(4,"出库单二维码");
    private int type;
    private String value;

    ImageTypeEnum(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Null, empty, and text that does not parse as an int, such as "abc", all give NULL; "3" gives
     * OUTBOUND_CONFIRMATION_ARRIVAL_BILL.
     */
    public static ImageTypeEnum valueOfEnum(String type) {
        if (TextUtils.isEmpty(type)) {
            return NULL;
        }
        try {
            return valueOfEnum(Integer.parseInt(type));
        } catch (Exception e) {
            return NULL;
        }
    }

    /**
     * NULL is not checked here, but -1 still ends at NULL through the fallback, as does any other
     * unlisted code.
     */
    public static ImageTypeEnum valueOfEnum(int type) {
        if (OUTBOUND_BILL.type == type) {
            return OUTBOUND_BILL;
        } else if (INBOUND_BILL.type == type) {
            return INBOUND_BILL;
        }else if (OUTBOUND_CONFIRMATION_ARRIVAL_BILL.type == type) {
            return OUTBOUND_CONFIRMATION_ARRIVAL_BILL;
        }else if (OUTBOUND_QR.type == type) {
            return OUTBOUND_QR;
        }
        return NULL;
    }
}
