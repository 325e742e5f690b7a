/*
 * Builds a BaseInfo from a dash-separated status string. In that string, each token starts with a
 * two-letter tag that chooses the field to set. Numeric tokens that fail to parse are logged and
 * stored as a fixed fallback, not skipped. Fields whose tag does not appear keep whatever a new
 * BaseInfo holds.
 */
package com.obrovik.usdk.util.conver;

import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.io.bean.BaseInfo;

public class ParseDataTool {

    static private String TAG = "ParseDataTool";

    /**
     * Example: "RT1-RV2.5-MV1.0.3-BL80" sets readType 1, RFIDModuleVer 2.5, VerMcu "1.0.3" and
     * batteryLevel 80. Tokens with unknown tags are ignored. Returns null for null or empty input,
     * or if an exception escapes the token loop.
     */
    public static BaseInfo getBaseInfo(String str) {
        if (!TextUtils.isEmpty(str)) {
            BaseInfo baseInfo = new BaseInfo();
            try {
                String[] splitStr = str.split("-");
                if (splitStr != null && splitStr.length > 0) {
                    for (int i = 0; i < splitStr.length; i++) {
                        // The tags are distinct two-letter prefixes, so at most one branch matches
                        // each token.
                        if (splitStr[i].startsWith("RT")) {
                            // replace removes every occurrence of the tag in the token, not only
                            // the leading one.
                            String verStr = splitStr[i].replace("RT", "");
                            // An unparsable RT value is stored as -1. RV and RE fall back to 0, RP
                            // to -1, and CS and BL to 0.
                            int readType = -1;
                            try {
                                readType = Integer.parseInt(verStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse readType error", e);
                            }

                            baseInfo.readType = readType;
                        } else if (splitStr[i].startsWith("RV")) {
                            String verStr = splitStr[i].replace("RV", "");
                            double RFIDModuleVer = 0;
                            try {
                                RFIDModuleVer = Double.parseDouble(verStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse modeVer error", e);
                            }
                            baseInfo.RFIDModuleVer = RFIDModuleVer;
                        } else if (splitStr[i].startsWith("RM")) {
                            // RM and MV values are stored as raw text with no numeric check.
                            baseInfo.RFIDModuleVerStr = splitStr[i].replace("RM", "");
                        } else if (splitStr[i].startsWith("RE")) {
                            String verStr = splitStr[i].replace("RE", "");
                            double exVer = 0;
                            try {
                                exVer = Double.parseDouble(verStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse exVer error", e);
                            }
                            baseInfo.RFIDExVer = exVer;
                        } else if (splitStr[i].startsWith("RP")) {
                            String verStr = splitStr[i].replace("RP", "");
                            int power = -1;
                            try {
                                power = Integer.parseInt(verStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse power error", e);
                            }
                            baseInfo.power = power;
                        } else if (splitStr[i].startsWith("MV")) {
                            String verStr = splitStr[i].replace("MV", "");
                            baseInfo.VerMcu = verStr;
                        } else if (splitStr[i].startsWith("CS")) {
                            String isChangeStr = splitStr[i].replace("CS", "");
                            int isChange = 0;
                            try {
                                isChange = Integer.parseInt(isChangeStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse isChange error", e);
                            }
                            baseInfo.isChange = isChange;
                        } else if (splitStr[i].startsWith("BL")) {
                            String batteryLevelStr = splitStr[i].replace("BL", "");
                            int batteryLevel = 0;
                            try {
                                batteryLevel = Integer.parseInt(batteryLevelStr);
                            } catch (Exception e) {
                                Log.e(TAG, "Parse batteryLevel error", e);
                            }
                            baseInfo.batteryLevel = batteryLevel;
                        }
                    }
                    // Reached for any non-empty input, even if no token matched.
                    return baseInfo;
                }
            } catch (Exception e) {
                Log.e(TAG, "getBaseInfo() 解析错误: " + e.getMessage());
            }
        }
        // Only reached for null or empty input or after the outer catch.
        return null;
    }
}
