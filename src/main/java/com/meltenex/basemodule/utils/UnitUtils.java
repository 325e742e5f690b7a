/*
 * Maps numeric string codes from goods data to display labels: goods type, validity period unit,
 * quantity unit, price unit, and the number of decimal places to show. Each method switches on the
 * code; unmatched codes give an empty label except for quantity unit, which falls back to pieces,
 * and a null code throws a NullPointerException from the string switch.
 */
package com.meltenex.basemodule.utils;

/**
 * 所有的地方获取单位
 */
public class UnitUtils {

    public static String getGoodType(String goodType) {
        StringBuilder sb = new StringBuilder();
        switch (goodType) {
            case "1": {
                sb.append("代金券");
                break;
            }
            case "0": {
                sb.append("其它");
                break;
            }
            default: {
                // Unknown codes yield an empty string, not null.
                sb.append("");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * Codes "0" to "3" map to day, week, month and year; any other code gives an empty string.
     */
    public static String getGoodValidUnit(String goodValidUnit) {
        StringBuilder sb = new StringBuilder();
        switch (goodValidUnit) {
            case "1": {
                sb.append("周");
                break;
            }
            case "2": {
                sb.append("月");
                break;
            }
            case "3": {
                sb.append("年");
                break;
            }
            case "0": {
                sb.append("天");
                break;
            }
            default: {
                sb.append("");
                break;
            }
        }
        return sb.toString();
    }

    /**
     * With prefix true the label becomes per-unit price text, so code "3" gives "元/方"; without
     * prefix code "3" falls back to the same piece label as "1".
     */
    public static String getGoodUnit(String goodUnit, boolean prefix) {
        StringBuilder unit = new StringBuilder();
        if (prefix) {
            unit.append("元/");
        }
        switch (goodUnit) {
            case "1": {
                unit.append("件");
                break;
            }
            case "2": {
                unit.append("吨");
                break;
            }
            case "3": {
                unit.append(prefix ? "方" : "件");
                break;
            }
            case "4": {
                unit.append("块");
                break;
            }
            default: {
                // Unknown codes default to the piece label, so the result is never empty.
                unit.append("件");
                break;
            }
        }
        return unit.toString();

    }

    /**
     * Code "1" gives the yuan label, "0" the points label, any other code an empty string.
     */
    public static String getGoodPriceUnit(String goodPriceUnit) {
        StringBuilder unit = new StringBuilder();
        switch (goodPriceUnit) {
            case "1": {
                unit.append("元");
                break;
            }
            case "0": {
                unit.append("积分");
                break;
            }
            default: {
                unit.append("");
                break;
            }
        }
        return unit.toString();
    }

    /**
     * 获取小数点后几位数
     *
     * @param goodUnit
     * @param numberDot
     * @return
     */
    public static int getNumberDot(String goodUnit, boolean numberDot) {
        int dot = 0;
        // numberDot true forces 2 decimals whatever the unit; otherwise only unit code "2" (the
        // ton label in getGoodUnit) gets 3 and every other code 0, e.g. ("1", false) returns 0.
        if (numberDot) {
            return 2;
        }
        switch (goodUnit) {
            case "2": {
                dot = 3;
                break;
            }
        }
        return dot;
    }
}
