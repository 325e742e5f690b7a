/*
 * Defines three groups of int constants, each paired with an @IntDef annotation so that lint
 * checks that annotated fields and parameters take only that group's values. The annotations are
 * kept only in source, so at runtime these are plain ints.
 */
package com.meltenex.basemodule.constants;

import androidx.annotation.IntDef;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class AddOutStockConstants {

    /**
     * -1 marks that no outbound type has been chosen yet; the other two values start at 1.
     */
    public static final int NO_SELECT = -1;
    public static final int TRANSFER_OUT_STOCK = 1;
    public static final int SALES_OUTLET = 2;
    @Documented
    @IntDef({NO_SELECT, TRANSFER_OUT_STOCK, SALES_OUTLET})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectType {
    }


    /**
     * SHOW_NO is 0, while the click group below has no "none" value and starts at 1.
     */
    public static final int SHOW_NO = 0;
    public static final int SHOW_ENSURE = 1;
    public static final int SHOW_NEXT = 2;
    @Documented
    @IntDef({SHOW_NO, SHOW_ENSURE, SHOW_NEXT})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowTextStyleInt {
    }


    /**
     * CLICK_ENSURE and CLICK_NEXT reuse 1 and 2, the same numbers as SHOW_ENSURE and SHOW_NEXT.
     */
    public static final int CLICK_ENSURE = 1;
    public static final int CLICK_NEXT = 2;
    @Documented
    @IntDef({CLICK_ENSURE, CLICK_NEXT})
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ClickTextInt {
    }
}
