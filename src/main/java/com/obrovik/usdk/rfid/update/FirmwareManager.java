/*
 * A singleton front end that starts firmware updates for the device, its Ex10 chip and its reader.
 * Input is either a byte array or a file path, and the link is either the built-in one or
 * Bluetooth to a MAC address. File variants read the whole file into memory and pass the bytes to
 * the matching byte variant. Byte variants call the updater at once when the SDK's RFID manager is
 * connected; otherwise they initialise the SDK first and call the updater from the init listener.
 * On an SQ610 a uevent listener keeps the grip state, and while that state is 1 the local Ex10 and
 * reader paths go through FirmwareUpdater2 instead.
 */
package com.obrovik.usdk.rfid.update;

import app.firmware.FirmwareUpdater;
import app.firmware.FirmwareUpdater2;

import app.rfid.PogoPinControl;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.uevent.observer.UEventListener;
import com.obrovik.uevent.observer.UEventManager;
import com.obrovik.usdk.RFIDSDKManager;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.listener.InitListener;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;

/**
 * One shared instance keeps the grip state that the local Ex10 and reader routes read on every
 * call, so it must always be reached through getInstance.
 */
public class FirmwareManager {
    private final String TAG=FirmwareManager.class.getSimpleName();
    /**
     * Volatile, so a thread that sees a non-null value in the unlocked check also sees a fully
     * built instance.
     */
    private static volatile FirmwareManager sInstance=null;
    /**
     * Set to true only when the project name is exactly SQ610.
     */
    private boolean mIsNewDevice=false;
    /**
     * Runs once per process through getInstance, so the grip listener is registered at most once.
     */
    private FirmwareManager(){
        getProjectName();

    }

    /**
     * Subscribes to module uevents; per the log text, -1, 0 and 1 are the values the listener
     * expects.
     */
    private void event610() {

        new UEventManager().addModuleListener(new UEventListener() {
            @Override
            public void listener(int event) {
                // The raw event is stored as is, so any value other than 1, including -1, moves
                // later Ex10 and reader updates off FirmwareUpdater2 and onto the
                // connection-checked FirmwareUpdater route.
                gripState=event;
                LogUtils.v("UHF","listener()   event == " +event+"  "+(event==-1?"设备不支持" : event==0?"手柄合上" : event==1 ?"手柄分离" :""));

                // a closed grip uses its own serial port
                if (event==0){
                    mComPort="/dev/ttyHS2";
                }else {
                    mComPort="/dev/ttyHSL0";
                }
            }

        });

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two racing threads from each building one.
     */
    public static FirmwareManager getInstance(){
        if (sInstance==null){
            synchronized (FirmwareManager.class){
                if (sInstance==null){
                    sInstance=new FirmwareManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Any Throwable from the device lookup is swallowed. In that case no listener is registered
     * and gripState stays at 1.
     */
    private String getProjectName() {
        String name=null;
        try {
          name= DeviceManagerCustom.getInstance().getProjectName();
          // The comparison is exact and case-sensitive; any other name leaves the grip listener
          // unregistered.
          if (name != null && name.equals("SQ610")){
                 mIsNewDevice = true;
                 event610();
            }

        } catch (Throwable e) {

        }

        return name;
    }

    private String mComPort="/dev/ttyHSL0";
    private int mBaudRate=115200;

    /**
     * Starts at 1 and changes only in the SQ610 listener, so on every other device the local Ex10
     * and reader updates always use FirmwareUpdater2.
     */
    private int gripState=1;

    /**
     * Releases the SDK first, then switches off both the pogo pin and the grip pin.
     */
    public void  release(){
        RFIDSDKManager.getInstance().release();
        PogoPinControl.setPogoPinEnable(false);
        PogoPinControl.setPogoPinGripEnable(false);
    }

    public void updateBLEDeviceFirmwareByByte(Context mContext, String bleMac, final FWUpdateCallback callback, byte[] fw ) {
        LogUtils.i(TAG, "updateDeviceFirmwareByByte()    ");

            // A missing manager and a disconnected one are handled the same way: both cases
            // trigger a Bluetooth init to the given MAC.
            if (RFIDSDKManager.getInstance().getRfidManager() != null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
                FirmwareUpdater.getInstance().updateDeviceFirmware(callback, fw);
            } else {
                RFIDSDKManager.getInstance().initBTtoMac(mContext, bleMac, new InitListener() {

                    @Override
                    public void onStatus(boolean status) {
                        if (status){
                            // Blocks the listener's thread for 100 ms after a successful init and
                            // before the update starts.
                            SystemClock.sleep(100);
                            FirmwareUpdater.getInstance().updateDeviceFirmware(callback, fw);
                        }else {
                            // Code 13 marks a failed init. The callback is used here without a
                            // null check, so the byte variants need a non-null callback.
                            callback.updateResult(13);
                        }

                    }
                });

            }

    }


    public void updateBLEEx10ChipFirmwareByByte(Context mContext, String bleMac, final FWUpdateCallback callback, byte[] fw ) {
        LogUtils.i(TAG, "updateBLEEx10ChipFirmwareByByte() "+bleMac);

            if (RFIDSDKManager.getInstance().getRfidManager() != null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
                // When already connected, the update starts on the caller's thread, and the MAC is
                // not used.
                FirmwareUpdater.getInstance().updateEx10ChipFirmware(callback, fw);
            } else {
                RFIDSDKManager.getInstance().initBTtoMac(mContext, bleMac, new InitListener() {

                    @Override
                    public void onStatus(boolean status) {
                        if (status){
                            SystemClock.sleep(100);
                            FirmwareUpdater.getInstance().updateEx10ChipFirmware(callback, fw);
                        }else {
                            callback.updateResult(13);
                        }

                    }
                });

            }




    }






    public void updateBLEEx10ChipFirmwareByFile(Context mContext, String bleMac, final FWUpdateCallback callback, String filePath) {
        LogUtils.i(TAG, "updateBLEEx10ChipFirmwareByFile() "+bleMac);

        byte[] fw=null;

        // Both streams close automatically. The 1024-byte buffer only sets the chunk size; the
        // whole file ends up in one array.
        try (FileInputStream fis = new FileInputStream(filePath);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            // For a 2500-byte file the reads return 1024, 1024 and 452 bytes, then -1 ends the
            // loop with 2500 bytes collected.
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            fw=bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Error reading BLE chip firmware file: " + filePath, e);
        }

        // fw stays null only if an exception comes before toByteArray. An empty file gives a
        // zero-length array, which still goes on to the update.
        if (fw==null){
            if (callback!=null){
                // Code 20 marks a file that could not be read. Unlike the init-failure path, this
                // one checks the callback for null first.
                callback.updateResult(20);
            }

            Log.i(TAG, "updateBLEEx10ChipFirmwareByFile:  Error in reading the file");
            return;
        }

        updateBLEEx10ChipFirmwareByByte(mContext,bleMac,callback,fw);
    }

     public void updateBLEReaderFirmwareByByte(Context mContext,String bleMac, final FWUpdateCallback callback, String filePath, byte[] fw) {
        LogUtils.i(TAG, "updateBLEReaderFirmwareByByte()    "+bleMac);

            if (RFIDSDKManager.getInstance().getRfidManager() != null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
                FirmwareUpdater.getInstance().updateReaderFirmware(callback,  fw);
            } else {
                // The init is asynchronous, so this method may return before the update starts or
                // fails.
                RFIDSDKManager.getInstance().initBTtoMac(mContext, bleMac, new InitListener() {

                    @Override
                    public void onStatus(boolean status) {
                        if (status) {
                            SystemClock.sleep(100);
                            FirmwareUpdater.getInstance().updateReaderFirmware(callback, fw);
                        }else {
                            callback.updateResult(13);
                        }
                    }
               });
            }


    }

    public void updateBLEReaderFirmwareByFile(Context mContext, String bleMac,final FWUpdateCallback callback, String filePath, String filePath1) {
        LogUtils.i(TAG, "updateBLEReaderFirmwareByFile()");





        byte[] fw=null;

        // The firmware bytes come from filePath1. filePath is only passed along to the byte
        // variant.
        try (FileInputStream fis = new FileInputStream(filePath1);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            fw=bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Error reading BLE firmware file: " + filePath1, e);
        }

        if (fw==null){
            if (callback!=null){
                callback.updateResult(20);
            }

            Log.i(TAG, "updateReaderFirmwareByFile:  Error in reading the file");
            return;
        }

            updateBLEReaderFirmwareByByte(mContext,bleMac,callback,filePath,fw);

    }


    public void updateDeviceFirmwareByByte(Context mContext, final FWUpdateCallback callback, byte[] fw) {
        LogUtils.i(TAG, "updateDeviceFirmwareByByte()    ");

        if (RFIDSDKManager.getInstance().getRfidManager() != null && RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
            FirmwareUpdater.getInstance().updateDeviceFirmware(callback, fw);
        } else {
            // Unlike the BLE variants, this path initialises the SDK without a MAC address.
            RFIDSDKManager.getInstance().init(mContext, new InitListener() {

                @Override
                public void onStatus(boolean status) {
                    if (status) {
                        SystemClock.sleep(100);
                        FirmwareUpdater.getInstance().updateDeviceFirmware(callback, fw);
                    }else {
                        callback.updateResult(13);
                    }
                }
            });
        }

    }




    public void updateDeviceFirmwareByFile(Context mContext,final FWUpdateCallback callback, String filePath) {
        LogUtils.i(TAG, "updateDeviceFirmwareByFile()");





        byte[] fw=null;

        try (FileInputStream fis = new FileInputStream(filePath);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            fw=bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Error reading device firmware file: " + filePath, e);
        }

        if (fw==null){
            if (callback!=null){
                callback.updateResult(20);
            }

            Log.i(TAG, "updateDeviceFirmwareByFile:  Error in reading the file");
            return;
        }

        // Control only gets here with non-null bytes, so the byte variant's failure paths cover
        // just the connection.
        updateDeviceFirmwareByByte(mContext,callback,fw);



    }




    public  void updateEx10ChipFirmwareByByte(Context mContext, final FWUpdateCallback callback, byte[] fw) {
        LogUtils.i(TAG, "updateEx10ChipFirmwareByByte:  gripState == "+gripState);


        // While the grip reports 1, FirmwareUpdater2 is called directly, with no connection check
        // or SDK init before it.
        if (gripState==1){
            FirmwareUpdater2.getInstance().updateEx10ChipFirmware(callback, fw);
        }else {
            // For any other grip state, the same connect-or-init flow as the device update
            // applies.
            if (RFIDSDKManager.getInstance().getRfidManager() != null &&
                    RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
                FirmwareUpdater.getInstance().updateEx10ChipFirmware(callback, fw);
            } else {
                RFIDSDKManager.getInstance().init(mContext, new InitListener() {

                    @Override
                    public void onStatus(boolean status) {
                        if (status) {
                            SystemClock.sleep(100);
                            FirmwareUpdater.getInstance().updateEx10ChipFirmware(callback, fw);
                        }else {
                            // As in the other byte variants, a failed init reports 13.
                            callback.updateResult(13);
                        }
                    }
                });
            }
        }
    }

    public void  updateEx10ChipFirmwareByFile(Context mContext, final FWUpdateCallback callback, String filePath) {
        LogUtils.i(TAG, "updateEx10ChipFirmwareByFile() ");





        byte[] fw=null;

        try (FileInputStream fis = new FileInputStream(filePath);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            fw=bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Error reading chip firmware file: " + filePath, e);
        }

        if (fw==null){
            if (callback!=null){
                callback.updateResult(20);
            }

            Log.i(TAG, "updateEx10ChipFirmwareByFile:  Error in reading the file");
            return;
        }

        // A file read here still follows the grip-state routing of the byte variant.
        updateEx10ChipFirmwareByByte(mContext,callback,fw);

    }

    public  void  updateReaderFirmwareByByte(Context mContext, final FWUpdateCallback callback, String filePath, byte[] fw) {
        LogUtils.v(TAG, "updateReaderFirmwareByByte:  gripState == "+gripState);

        if (gripState==1){
            // Only FirmwareUpdater2 receives filePath together with the bytes; the FirmwareUpdater
            // calls below receive the bytes alone.
            FirmwareUpdater2.getInstance().updateReaderFirmware(callback, filePath, fw);
        }else {
            if (RFIDSDKManager.getInstance().getRfidManager() != null &&
                    RFIDSDKManager.getInstance().getRfidManager().isConnected()) {
                FirmwareUpdater.getInstance().updateReaderFirmware(callback, fw);
            } else {
                RFIDSDKManager.getInstance().init(mContext, new InitListener() {

                    @Override
                    public void onStatus(boolean status) {
                        if (status) {
                            SystemClock.sleep(100);
                            FirmwareUpdater.getInstance().updateReaderFirmware(callback, fw);
                        }else {
                            callback.updateResult(13);
                        }
                    }
                });
            }
        }
    }

    public void  updateReaderFirmwareByFile(Context mContext,final FWUpdateCallback callback, String filePath, String filePath1) {
        LogUtils.i(TAG, "updateReaderFirmwareByFile()");





        byte[] fw=null;

        // As in the BLE reader variant, the bytes come from filePath1 and filePath travels on
        // unchanged.
        try (FileInputStream fis = new FileInputStream(filePath1);
             ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[1024];
            int length;
            while ((length = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, length);
            }
            fw=bos.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "Error reading firmware file: " + filePath1, e);
        }

        if (fw==null){
            if (callback!=null){
                callback.updateResult(20);
            }

            Log.e(TAG, "updateReaderFirmwareByFile:  Error in reading the file");
            return;
        }


        // filePath reaches an updater only if the grip state is 1 when the byte variant runs.
        updateReaderFirmwareByByte(mContext,callback,filePath,fw);

    }

}
