/*
 * Plain public-field holder for reader status: module firmware version as number and string,
 * extended protocol version, antenna power, MCU version, battery state and battery level. toString
 * prints every field but quotes only VerMcu.
 */
package com.obrovik.usdk.io.bean;

public class BaseInfo {
    //读取类型
    public int readType;
    //射频读写器模块固件版本
    public double RFIDModuleVer;
    //模块版本字符串
    public String RFIDModuleVerStr;
    //扩展协议版本号
    public double RFIDExVer;
    //天线功率
    public int power;
    //Mcu 版本
    public String VerMcu;
    //当前电池状态
    public int isChange;
    //电池电量
    public int batteryLevel;

    @Override
    public String toString() {
        return "BaseInfo{" +
                "readType=" + readType +
                ", RFIDModuleVer=" + RFIDModuleVer +
                ", RFIDModuleVerStr=" + RFIDModuleVerStr +
                ", RFIDExVer=" + RFIDExVer +
                ", power=" + power +
                ", VerMcu='" + VerMcu + '\'' +
                ", isChange=" + isChange +
                ", batteryLevel=" + batteryLevel +
                '}';
    }
}
