/*
 * Shared regex strings for checking driver names and vehicle numbers, plus return-type and
 * replenishment codes held as Strings, so compare them with equals.
 */
package com.meltenex.managemodule.constants;

public class ManageConstants {

    public static String DRIVER_NAME = "[a-zA-Z\\u4e00-\\u9fa5.,]{2,20}$";//  匹配汉字、英文、点、逗号
    /**
     * Matches 7 or 8 characters: one from a fixed leading set, one uppercase letter, five letters
     * or digits, then optionally one letter, digit or fixed suffix character.
     */
    public static String VEHICLE_NUMBER = "^[\u5180\u8c6b\u4e91\u8fbd\u9ed1\u6e58\u7696\u9c81\u82cf\u6d59\u8d63\u9102\u6842\u7518\u664b\u8499\u9655\u5409\u95fd\u8d35\u7ca4\u9752\u85cf\u5ddd\u5b81\u743c" +
            "\u6e1d\u4eac\u6d25\u6caa\u65b0\u4eac\u519b\u7a7a\u6d77\u5317\u6c88\u5170\u6d4e\u5357\u5e7f\u6210\u4f7f\u9886]{1}[A-Z]{1}[a-zA-Z0-9]{5}[a-zA-Z0-9\u6302\u5b66\u8b66\u6e2f\u6fb3]{0,1}$";

    //退罐方式;1:客户自退；2:上门拉货退
    public interface RETURN_TYPE{
        String SELF = "1";
        String TAKE = "2";
    }
    //0:否;1:是
    public interface REPLENISHMENT{
        String NO = "0";
        String YES = "1";
    }
}
