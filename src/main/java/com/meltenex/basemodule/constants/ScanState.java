/*
 * Lists int codes for scan outcomes, bound by a source-retained @IntDef so that lint limits
 * annotated values to these five.
 */
package com.meltenex.basemodule.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ScanState {
    /**
     * The private constructor blocks instantiation, since the class only holds constants.
     */
    private ScanState() {
    }

    // 签收成功
    public static final int SCAN_SIGN_SUCCESS = 1;

    // 无效二维码
    public static final int SCAN_INVALID_QR = 2;

    /**
     * Value 5 is declared ahead of 3 and 4; codes are compared by value, so their order here does
     * not matter.
     */
    public static final int SCAN_INVALID_QR_ADD_OUt = 5;


    // 没有要扫的二维码
    public static final int SCAN_NO_ORDER_QR = 3;

    // 装车成功
    public static final int SCAN_LOAD_SUCCESS = 4;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({SCAN_SIGN_SUCCESS, SCAN_INVALID_QR, SCAN_LOAD_SUCCESS, SCAN_NO_ORDER_QR,SCAN_INVALID_QR_ADD_OUt})
    public @interface ScanStateType {
    }

}
