/*
 * Holds static RFID rule helpers and cannot be instantiated.
 */
package com.meltenex.basemodule.rfid;

public class RuleUtils {

    private RuleUtils() {

    }

    public static void validationRfidRule() {
    }
}
