/*
 * Holds three process-wide static settings, each with a plain setter and getter: a power-offset
 * flag, a write-power-to-hardware flag, and a power limit. Both flags start true and the limit
 * starts at 33. setPowerLimit stores any int as given, with no range check.
 */
package com.obrovik.usdk.util;

public class HardwareTool {
    private static boolean mIsPowerOffset = true;
    private static boolean mIsWritePowerHardware = true;
    private static int mPowerLimit = 33;
    
    public static void setPowerOffset(boolean isPowerOffset){
    	mIsPowerOffset = isPowerOffset;
    }
    
    public static boolean getPowerOffset(){
    	return mIsPowerOffset;
    }
    
    public static void setPowerLimit(int PowerLimit){
    	mPowerLimit = PowerLimit;
    }
    
    public static int getPowerLimit(){
    	return mPowerLimit;
    }
    
    public static void setWritePowerHardware(boolean IsWirteHardware){
    	mIsWritePowerHardware = IsWirteHardware;
    }
    
    public static boolean getWritePowerHardware(){
    	return mIsWritePowerHardware;
    }
}
