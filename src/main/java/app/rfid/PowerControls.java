/*
 * Reacts to screen changes through RfidHelper. On screen-on it rebuilds the RFID manager, but only
 * when the UART init flag is set; on screen-off it always releases the manager and switches module
 * power off. Both methods return true.
 */
package app.rfid;

import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.util.log.LogUtils;

public class PowerControls {

    /**
     * Only setScreenOn changes this flag; turnScreenOn and turnScreenOff leave it alone.
     */
    private static boolean screenOn = true;

    /**
     * 亮屏
     *
     * @return
     */
    public static boolean turnScreenOn() {
        boolean initUARTStatus = UARTInitStatus.getInitUARTStatus();
        if (initUARTStatus) {
            RfidHelper.refreshRfidManager();
            LogUtils.v("PowerControls", "screenOn");
        }
        return true;
    }

    /**
     * 息屏
     *
     * @return
     */
    public static boolean turnScreenOff() {
        RfidHelper.releaseManager();
        LogUtils.v("PowerControls", "screenOFF()");
        return true;
    }


    public static void setScreenOn(boolean screenOn) {
        PowerControls.screenOn = screenOn;
    }


    public static boolean isScreenOn() {
        return screenOn;
    }
}
