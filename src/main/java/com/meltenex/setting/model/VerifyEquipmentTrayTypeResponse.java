/*
 * Holds the valid and invalid counts returned when checking equipment tray types, and reports "0"
 * for missing values.
 */
package com.meltenex.setting.model;

/**
 * 验证设备上料盘机型是否合法类型
 */
public class VerifyEquipmentTrayTypeResponse {
    //不合法数量统计
    private String inValidCount;

    //合法数量统计
    private String validCount;

    public String getInValidCount() {
        // A null, empty or literal "null" count is reported as "0", so callers always get a
        // non-null string.
        if (inValidCount == null || inValidCount.isEmpty() || inValidCount.equals("null")) {
            return "0";
        }
        return inValidCount;
    }

    public void setInValidCount(String inValidCount) {
        this.inValidCount = inValidCount;
    }

    public String getValidCount() {
        if (validCount == null || validCount.isEmpty() || validCount.equals("null")) {
            return "0";
        }
        return validCount;
    }

    public void setValidCount(String validCount) {
        this.validCount = validCount;
    }
}
