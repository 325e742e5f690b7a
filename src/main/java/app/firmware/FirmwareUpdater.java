/*
 * Sends a firmware image to the connected device in three variants (types 0, 1 and 2) that differ
 * in the target address from addressFor and in extra steps for type 0. Each synchronized entry
 * point refuses to start while updating is set, picks packetSize from the connection method,
 * stores the callback and calls startTransfer, which does all its work on a new thread. That
 * thread sends a 0C command carrying the address and image length, then sends the image in
 * packetSize slices with 06 commands. It reports by posting numbered messages to UpdateHandler,
 * which calls the callback on the main looper and clears updating on the final codes 10, 11 and
 * 13.
 */
package app.firmware;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.bean.enums.ConnMethod;
import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.io.bean.PrinterDevices;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.io.trans.TransManager;
import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;

public class FirmwareUpdater {

    /**
     * Created on first use by getInstance with double-checked locking; volatile so other threads
     * see the object only after its constructor has finished.
     */
    public static volatile FirmwareUpdater instance;
    public final String tag = FirmwareUpdater.class.getSimpleName();
    public FWUpdateCallback callback;
    /**
     * Both this and packetSize are set by checkDeviceType: a BLE connection gives 128-byte slices
     * and any other method 1024. If reading the connection method throws, both keep their earlier
     * values.
     */
    public boolean bleConnection = true;
    public int packetSize = 128;
    /**
     * Guard flag, checked and set inside the synchronized entry points, so only one transfer runs
     * at a time.
     */
    public volatile boolean updating = false;

    public static FirmwareUpdater getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpdater.class) {
                if (instance == null) {
                    instance = new FirmwareUpdater();
                }
            }
        }
        return instance;
    }

    /**
     * Unlike the other two entry points, this one calls checkDeviceType before setting updating. A
     * call made while a transfer runs only logs, and its callback is never stored.
     */
    public synchronized void updateReaderFirmware(FWUpdateCallback callback, byte[] fwByte) {
        LogUtils.i(tag, "updateReaderFirmwareByByte: " + updating);
        if (!updating) {
            checkDeviceType();
            updating = true;
            this.callback = callback;
            startReaderUpdate(fwByte);

        } else {
            Log.i(tag, "updateReaderFirmwareByByte()    " + updating);
        }
    }

    public synchronized void updateDeviceFirmware(FWUpdateCallback callback, byte[] fwByte) {

        if (!updating) {
            updating = true;
            this.callback = callback;
            checkDeviceType();
            startDeviceUpdate(fwByte);

        } else {
            Log.i(tag, "updateDeviceFirmwareByByte()    " + updating);
        }
    }

    public synchronized void updateEx10ChipFirmware(FWUpdateCallback callback, byte[] fwByte) {

        if (!updating) {
            updating = true;
            this.callback = callback;
            checkDeviceType();
            startEx10Update(fwByte);

        } else {
            Log.i(tag, "updateEx10ChipFirmwareByByte()    " + updating);
        }
    }

    public final void startReaderUpdate(byte[] data) {
        startTransfer(1, data);
    }

    /**
     * Post-increments, so the first slice is logged as c:1. It is reset to 0 on every end path
     * that resets offset.
     */
    public final int nextPacketIndex() {
        return packetIndex++;
    }

    public final void checkDeviceType() {
        try {
            bleConnection = TransManager.getInstance().getPrinterDevices().getConnMethod() == ConnMethod.BLE_BLUETOOTH;
            if (bleConnection) {
                packetSize = 128;
            } else {
                packetSize = 1024;
            }
        } catch (Exception deviceFirmwareNot) {
            Log.e(tag, "checkDeviceType error", deviceFirmwareNot);
        }

    }

    public final void startEx10Update(byte[] data) {
        startTransfer(2, data);
    }

    public final void startDeviceUpdate(byte[] data) {
        startTransfer(0, data);
    }

    /**
     * Holds the updater through a weak reference and runs on the main looper, so callbacks reach
     * the caller on the UI thread. A message that arrives after the updater has been collected is
     * ignored.
     */
    public static class UpdateHandler extends Handler {
        public final WeakReference<FirmwareUpdater> owner;

        public UpdateHandler(FirmwareUpdater updater) {
            super(Looper.getMainLooper());
            this.owner = new WeakReference<>(updater);
        }

        @Override
        public void handleMessage(Message msg) {
            FirmwareUpdater updater = owner.get();
            if (updater == null) {
                return;
            }
            // Codes 10, 11 and 13 end a transfer: they clear updating and report 0 for success, 11
            // for a slice that failed twice, and 13 for a 0C command that failed twice. Code 12
            // carries the percentage in arg1.
            switch (msg.what) {
                case 10:
                    updater.updating = false;
                    if (updater.callback != null) {
                        updater.callback.updateResult(0);
                    }
                    break;
                case 11:
                    updater.updating = false;
                    if (updater.callback != null) {
                        updater.callback.updateResult(11);
                    }
                    break;
                case 12:
                    if (updater.callback != null) {
                        updater.callback.updateProcess(msg.arg1);
                    }
                    break;
                case 13:
                    updater.updating = false;
                    if (updater.callback != null) {
                        updater.callback.updateResult(13);
                    }
                    break;
                // Posted after 0C has been accepted while slices are still to be sent, so updating
                // stays set.
                case 14:
                    if (updater.callback != null) {
                        updater.callback.updateResult(14);
                    }
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    public final UpdateHandler handler = new UpdateHandler(this);

    /**
     * progress is the last percentage that was posted, offset is the byte position of the current
     * slice, and packetIndex counts slices. All three are instance state shared with the transfer
     * thread.
     */
    public int progress = 0;
    public int offset = 0;
    public int packetIndex = 0;
    public boolean debugEnabled = true;

    //start address
    public String offsetAddress(String addr, int s) {
        // Runs addr through ByteUtil.littleEnd8, parses the result as a base-16 long and adds s.
        // It then formats the sum as 16 zero-padded hex digits and runs it through littleEnd8
        // again.
        long offset = Long.parseLong(ByteUtil.littleEnd8(addr), 16) + s;
        return ByteUtil.littleEnd8(String.format("%016x", offset));
    }

    public final void log(String msg) {
        if (debugEnabled) {
            Log.v(tag, "" + msg);
        }
    }

    /**
     * Each call starts its own thread. Only the updating check in the entry points keeps two
     * transfers from sharing offset and packetIndex.
     */
    public final void startTransfer(int type, byte[] binData) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String address = addressFor(type);
                progress = 0;
                int l = binData.length;
                Log.d(tag, ".bin   l:" + l);
                // The 0C payload is a zero prefix, then the target address, then the image length
                // as 8 hex digits passed through ByteUtil.littleEnd4.
                String fData = "000000000000000000" + address + ByteUtil.littleEnd4(String.format("%08x", l));
                //send 0B command
                if (type == 0) {
                    // For type 0, the 0B command is sent only when the UART init status is set,
                    // followed by a one-second pause.
                    if (UARTInitStatus.getInitUARTStatus()) {
                        ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0B", "", CommandProt.UPGRADES_MCU);
                        SystemClock.sleep(1000);
                    }
                    // On a serial connection, the transport is closed and reopened on /dev/ttyHS2
                    // at 115200 baud with auto-connect. The result of connect is only logged, and
                    // the transfer goes on even if it is false.
                    if (TransManager.getInstance().getPrinterDevices().getConnMethod() == ConnMethod.SERIALPORT) {
                        TransManager.getInstance().close();
                        PrinterDevices devices = new PrinterDevices.Build()
                                .setConnMethod(ConnMethod.SERIALPORT)
                                .setSerialPort("/dev/ttyHS" + 2)
                                .setBaudrate(115200)
                                .setAutoConnect(true)
                                .setCallbackListener(null)
                                .build();
                        boolean opens = ProtocolReaderManager.getInstance().getTransManager().connect(devices);
                        LogUtils.v(tag, " connect()     " + opens);
                    }

                }
                //send File 0C command, retried once
                String pkg = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0C", fData, CommandProt.UPGRADES_MCU);
                // An empty reply counts as failure; the command is retried once, and if both
                // attempts are empty the else branch posts 13.
                if (TextUtils.isEmpty(pkg)) {
                    pkg = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0C", fData, CommandProt.UPGRADES_MCU);
                }
                if (!TextUtils.isEmpty(pkg)) {
                    // Waits two seconds after 0C is accepted, then posts 14 before the first slice
                    // is sent.
                    SystemClock.sleep(2000);
                    handler.removeMessages(14);
                    handler.sendEmptyMessage(14);
                    // data
                    byte[] firmwareByte = binData;
                    if (firmwareByte == null) {
                        offset = 0;
                        packetIndex = 0;
                        Log.e(tag, "Failed to read the file.");
                        return;
                    }
                    int e = 0; // package length
                    boolean ing = true;
                    while (ing) {
                        nextPacketIndex();
                        String addr = offsetAddress(address, offset);
                        // With l = 300 and packetSize = 128, the slices are 128 bytes at 0, 128
                        // bytes at 128, and the last one is 44 bytes at 256. A remainder equal to
                        // packetSize is sent as the final slice.
                        if ((l - offset) > packetSize) {
                            e = packetSize;
                            ing = true;
                        } else {
                            ing = false;
                            e = (l - offset);
                        }
                        String pkgHex = ByteUtil.littleEnd4(String.format("%08x", e));
                        byte[] firmwareSection = new byte[e];
                        System.arraycopy(firmwareByte, offset, firmwareSection, 0, firmwareSection.length);
                        String fData1 = "000000000000" + addr + pkgHex + ByteUtil.bytes2HexString(firmwareSection);
                        log("c:" + packetIndex + "     s:" + offset + "   l:" + e);
                        // offset moves only after non-final slices, so during the last slice it
                        // still points at that slice's start.
                        if (ing) {
                            offset += packetSize;
                        }
                        // For l = 300 and offset 128 this gives 42. l of zero counts as 100, and the
                        // multiply is in int, so images near 21 MB overflow.
                        int p = l == 0 ? 100 : (int) (offset * 100 / l);
                        if (p != progress) {
                            progress = p;
                            // Dropping any progress message still queued leaves only the newest
                            // percentage pending.
                            handler.removeMessages(12);
                            Message m = handler.obtainMessage(12);
                            m.arg1 = progress;
                            handler.sendMessage(m);
                        }
                        //send firmware File command [06], retried once
                        if (TextUtils.isEmpty(ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("06", fData1, CommandProt.UPGRADES_MCU))) {
                            fData1 = ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("06", fData1, CommandProt.UPGRADES_MCU);
                            if (TextUtils.isEmpty(fData1)) {
                                Log.d(tag, "fail.   " + fData1);
                                offset = 0;
                                packetIndex = 0;
                                handler.removeMessages(11);
                                handler.sendEmptyMessage(11);
                                break;
                            } else {
                                log("  res  : " + fData1);
                                if (!ing) {
                                    Log.d(tag, "complete.");
                                    offset = 0;
                                    packetIndex = 0;
                                    handler.removeMessages(10);
                                    handler.sendEmptyMessage(10);
                                    // After posting success, type 0 also sends a 0A command; its
                                    // reply is not checked.
                                    if (type == 0) {
                                        ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0A", "", CommandProt.UPGRADES_MCU);
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (!ing) {
                                Log.d(tag, "complete.");
                                offset = 0;
                                packetIndex = 0;
                                handler.removeMessages(10);
                                handler.sendEmptyMessage(10);
                                if (type == 0) {
                                    ProtocolReaderManager.getInstance().getCmdResultDataUpgrades("0A", "", CommandProt.UPGRADES_MCU);
                                }
                                break;
                            }
                        }

                    }
                } else {
                    // Both 0C attempts returned empty, so no slice is sent and message 13 ends the
                    // run.
                    offset = 0;
                    packetIndex = 0;
                    handler.removeMessages(13);
                    handler.sendEmptyMessage(13);
                }
            }
        }).start();
    }

    /**
     * Maps the type to a fixed 16-hex-digit target address. Any type other than 0, 1 or 2 gives an
     * empty string.
     */
    public final String addressFor(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = "0070000800000000";
                break;
            case 1:
                result = "0000000700000000";
                break;
            case 2:
                result = "0000000600000000";
                break;
        }
        return result;
    }
}
