/*
 * Holds the return-type codes and the regular expressions for driver names and vehicle plate
 * numbers, all kept as Strings.
 */
package com.meltenex.returnmodule.constants;

public class ReturnConstants {
    public interface RETURN_TYPE {
        String SELF         = "1";//自行送货
        String TAKE         = "2";//提货方上门
    }

    public static String DRIVER_NAME = "[a-zA-Z\\u4e00-\\u9fa5.,]{2,20}$";//司机姓名校验格式

    public static String VEHICLE_NUMBER = "^[冀豫云辽黑湘皖鲁苏浙赣鄂桂甘晋蒙陕吉闽贵粤青藏川宁琼渝京津沪新京军空海北沈兰济南广成使领]{1}[A-Z]{1}[a-zA-Z0-9]{5}[a-zA-Z0-9挂学警港澳]{0,1}$";//车牌号校验格式
}
