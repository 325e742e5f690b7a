/*
 * Identifies, by int id, which screen started an RFID read: inbound, outbound or inventory review.
 * Any other id resolves to OTHER.
 */
package com.meltenex.basemodule.constants;

public enum RFIDFromEnum {
    OTHER(-1, "未知界面"), IN(1, "入库"), OUT(2, "出库"), REVIEW_INVENTORY(3, "盘点盘库");
    private int from;
    private String value;

    RFIDFromEnum(int from, String value) {
        this.from = from;
        this.value = value;
    }

    /**
     * Checks IN, OUT and REVIEW_INVENTORY in turn; -1 and any unlisted id both fall through to
     * OTHER, so the result is never null.
     */
    public static RFIDFromEnum valueOfEnum(int id) {
        if (IN.from == id) {
            return IN;
        } else if (OUT.from == id) {
            return OUT;
        } else if (REVIEW_INVENTORY.from == id) {
            return REVIEW_INVENTORY;
        }
        return OTHER;
    }

    public int getFrom() {
        return from;
    }

    public String getValue() {
        return value;
    }
}
