/*
 * Opens the serial link to the RFID reader by trying a fixed sequence of baud rates, and on the
 * first successful connection configures inventory, memory bank and power from saved preferences.
 * The connected flag, the current port and baud, and the reconnect gate are shared between caller
 * threads, the serial executor's reconnect task and the main-thread handler. connect() drives the
 * sequence: connectWithFallback, then firmware and type queries, match-data restore, antenna
 * check, a one-time initReader, and finally an asynchronous info query whose result reaches the
 * registered callback on the main thread. disconnect() clears the flag and drops pending handler
 * messages.
 */
package app.rfid2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.constant.GlobalState;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.constant.SerialPortParam;
import com.obrovik.usdk.grip.ModelInfoCallback;
import com.obrovik.usdk.util.DeviceManagerCustom;
import com.obrovik.usdk.util.HardwareTool;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.PullJson;
import com.obrovik.usdk.util.log.LogHelper;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import app.region.ErrorCodeMapper;
import app.region.InventoryConfigurator;
import app.executor.AppExecutors;

/**
 * RFID Connection Manager - Single Responsibility:
 * Manages connection lifecycle with automatic fallback testing.
 */
public class RfidConnectionManager {
  
  public static volatile RfidConnectionManager instance;
  public String port = "/dev/ttyHSL0";
  public int baud = 115200;
  /**
   * Volatile because connect, disconnect and other threads write and read it; it is set true only
   * after a connect result of 0.
   */
  public volatile boolean connected = false;
  public Context context;
  public ModelInfoCallback callback;
  public int maxRetries = 1;
  /**
   * Gate that lets at most one reconnect task be queued at a time; onErrorCode clears it and the
   * task restores it when done.
   */
  public volatile boolean reconnectAllowed = true;
  /**
   * Created with the manager, so a handler bound to the main looper exists from construction
   * onward.
   */
  public final ConnectionHandler handler = new ConnectionHandler(this);
  
  /**
   * The volatile field makes the instance published inside the lock visible to threads that skip
   * the lock.
   */
  public static RfidConnectionManager getInstance() {
    if (instance == null) {
      synchronized (RfidConnectionManager.class) {
        if (instance == null) {
          instance = new RfidConnectionManager();
        }
      }
    }
    return instance;
  }
  
  /**
   * Performs full initialization sequence.
   */
  public final void initReader() {
    // Steps run in a fixed order with short pauses between reader commands: version info,
    // inventory setup, memory bank, then power limits.
    ErrorCodeMapper.logDebug("init set");
    SystemClock.sleep(5);
    
    RfidSettingsManager.getInstance().getExVersionInfo();
    SystemClock.sleep(5);
    
    // Reads the static reader, chip type and firmware fields as they stand now, so this belongs
    // after the connect-time queries.
    InventoryConfigurator.getInstance().configureInventory(
        context,
        false,
        Reader.RRlib,
        InventoryParameterManager.getInstance().getSceneMode(),
        Reader.EX10ChipType,
        Reader.mReaderType,
        Reader.mfirmare
    );
    SystemClock.sleep(5);
    
    configureInventoryBank();
    applyPowerSettings();
    SystemClock.sleep(10);
  }
  
  /**
   * Applies power limit settings and compensation.
   */
  public final void applyPowerSettings() {
    // Limit enforcement runs only when the hardware reports no power offset, and only if the
    // reader is ready.
    if (!HardwareTool.getPowerOffset()) {
      ErrorCodeMapper.logVerbose("ofs " + HardwareTool.getPowerOffset());
      
      int powerLimitUser = HardwareTool.getPowerLimit();
      if (Reader.RRlib != null && Reader.RRlib.isReaderReady()) {
        byte[] pp1 = new byte[2];
        byte[] pp2 = new byte[2];
        // The library fills pp1 and pp2; only pp2[0] is inspected below, and iRet1 is only logged.
        int iRet1 = Reader.RRlib.readPowerInfo(pp1, pp2);
        
        int env_ep_n = RfidSettingsManager.getInstance().getOutputPower();
        byte k = pp2[0];
        ErrorCodeMapper.logVerbose("f-get  " + iRet1 + "  " + pp2[0] + "  " + env_ep_n);
        
        // pp2[0] is a signed byte, so only values 1 to 127 take this branch and rewrite the power
        // to the user limit.
        if (k > 0) {
          ErrorCodeMapper.logVerbose("f-set  " + Reader.RRlib.setPower((byte) powerLimitUser, (byte) 0));
        }
        
        // Example: with a limit of 30 and a saved output power of 33, setMode(30) is sent; an
        // output of 30 or less leaves it as is.
        if (env_ep_n > powerLimitUser) {
          ErrorCodeMapper.logVerbose("f-retP  " + Reader.RRlib.setMode((byte) powerLimitUser));
        }
      }
    }
  }
  
  /**
   * Restores saved match data.
   */
  public final void restoreMatchData() {
    // A missing preference falls back to the default, and a null or empty parsed list skips the
    // reader call entirely.
    String matchDataJson = SharedPreferencesUtils.getString(context, SPKey.MATCH_DATA, "");
    List<MatchData> list = PullJson.stringToList(matchDataJson);
    
    if (list != null && !list.isEmpty()) {
      // Up to two attempts; a result of 0 means success.
      for (int i = 0; i < 2; i++) {
        if (UhfReader.getInstance().setInventoryMatchData(0, list) == 0) {
          break;
        }
      }
    }
  }
  
  /**
   * Configures inventory memory bank settings.
   */
  public final void configureInventoryBank() {
    // Each of the three values defaults to 0 when never saved.
    int memBankInt = SharedPreferencesUtils.getInt(context, SPKey.INVENTORY_MEM_BANK, 0);
    int startAddress = SharedPreferencesUtils.getInt(context, SPKey.INVENTORY_MEM_BANK_STARTADDRESS, 0);
    int len = SharedPreferencesUtils.getInt(context, SPKey.INVENTORY_MEM_BANK_LENGTH, 0);
    
    // The stored int is the enum ordinal.
    QueryMemBank memBank = QueryMemBank.fromOrdinal(memBankInt);
    RfidSettingsManager.getInstance().setQueryMemBank(memBank, startAddress, len);
  }
  
  /**
   * Attempts connection, falling back through alternative baud rates.
   */
  public int connectWithFallback() {
    String modle = DeviceManagerCustom.getInstance().getProjectName();
    
    // Rewrites the shared static port, so the setSerialConfig call below and later attempts use
    // the second serial device for this model.
    if (modle.equals("SQ69PC")) {
      SerialPortParam.mSerialPort = "/dev/ttyHSL1";
    }
    
    Log.v("RFIDConnectionManager", "device model    : " + modle);
    // setSerialConfig copies into the port and baud fields that every connect call here reads.
    setSerialConfig(SerialPortParam.mSerialPort, SerialPortParam.mBaud);
    
    // 0 means connected; each failure moves on to the next rate in the order mBaud, baud2, baud,
    // baud3.
    int connectResult = Reader.RRlib.connect(port, baud, 1);
    
    if (connectResult != 0) {
      Log.i("RFIDConnectionManager", "connect #" + port + "," + baud + "," + connectResult);
      setSerialConfig(SerialPortParam.mSerialPort, SerialPortParam.baud2);
      
      connectResult = Reader.RRlib.connect(port, baud, 1);
      if (connectResult != 0) {
        Log.i("RFIDConnectionManager", "connect ##" + port + "," + baud + "," + connectResult);
        // The third attempt waits one second before retrying at the base rate.
        setSerialConfig(SerialPortParam.mSerialPort, SerialPortParam.baud);
        
        SystemClock.sleep(1000);
        connectResult = Reader.RRlib.connect(port, baud, 1);
        
        if (connectResult != 0) {
          // Last fallback; its result is returned whether or not it succeeded.
          setSerialConfig(SerialPortParam.mSerialPort, SerialPortParam.baud3);
          connectResult = Reader.RRlib.connect(port, baud, 1);
          Log.i("RFIDConnectionManager", "connect ###" + port + "," + baud + "," + connectResult);
        }
      }
    }
    
    // Only a rate that worked is recorded as the user baud, while SerialPortParam.mBaud already
    // holds the last rate tried either way.
    if (connectResult == 0) {
      Reader.mBaudRateUser = baud;
      Log.v("serial", "connect  " + port + "," + baud);
    }
    
    return connectResult;
  }
  
  /**
   * Checks if reader is initialized and ready.
   */
  public boolean isReaderReady() {
    // Needs both the library object and a successful connect; isConnected checks only the flag.
    boolean ready = Reader.RRlib != null && connected;
    if (!ready) {
      LogUtils.e("RFIDConnectionManager", "Reader not initialized. isConnected: " + connected);
    }
    return ready;
  }
  
  /**
   * Checks if currently connected to reader.
   */
  public boolean isConnected() {
    LogUtils.d("RFIDConnectionManager", "isConnected() " + connected);
    return connected;
  }
  
  /**
   * Disconnects from the reader.
   */
  public boolean disconnect() {
    try {
      if (Reader.RRlib != null) {
        Reader.RRlib.disconnect();
        ErrorCodeMapper.logVerbose("disConnect:" + 0);
      } else {
        ErrorCodeMapper.logVerbose("disConnect()  Reader.RRlib == null ");
      }
      // Drops a pending info message so the callback is not called after disconnecting.
      handler.removeCallbacksAndMessages(null);
    } catch (Throwable e) {
      e.printStackTrace();
      ErrorCodeMapper.logDebug("disConnect()  Throwable:" + e.getMessage());
    }
    // Cleared even if the library call threw, and the method reports true in every case.
    this.connected = false;
    LogUtils.d("RFIDConnectionManager", "isConnected() " + connected);
    return true;
  }
  
  /**
   * Establishes connection with default settings.
   */
  public boolean connect() {
    int res = connectWithFallback();
    
    if (res == 0) {
      connected = true;
      SystemClock.sleep(10);
      RfidSettingsManager.getInstance().getFirmwareVersion();
      
      // -1 marks the reader type as not yet known, so the query runs only then.
      if (Reader.mReaderType == -1) {
        SystemClock.sleep(5);
        RfidSettingsManager.getInstance().getReaderType();
        SystemClock.sleep(5);
      }
      
      restoreMatchData();
      checkAntenna();
    } else {
      connected = false;
    }
    
    if (connected) {
      // The once-flag is global, so this log and initReader run on the first successful connect in
      // the process, not on later connects.
      if (!GlobalState.isInitSuccessOnceRay()) {
        Log.v("RFIDConnectionManager", "conn   " + Reader.mfirmareString + "  " + Reader.EX10ChipType + "  " + Reader.EX10ChipFirmware);
      }
      
      if (!GlobalState.isInitSuccessOnceRay()) {
        initReader();
      }
      
      GlobalState.setInitSuccessOnceRay(true);
    }
    
    // Runs whether or not the connection succeeded; the task itself does nothing without a
    // callback.
    queryInfoAsync();
    return connected;
  }
  
  /**
   * Checks antenna configuration if required.
   */
  public final void checkAntenna() {
    // Only reader type 0x4E is handled; a stored value of 1 sends setCheckAnt(0), while 0 or any
    // other value sends nothing.
    if (Reader.mReaderType == 0x4E) {
      int val = RfidSettingsManager.getInstance().getCheckAnt();
      if ((val == 0) || (val == 1)) {
        if (val == 1) {
          int v = Reader.RRlib.setCheckAnt((byte) 0x00);
          if (v != 0) {
            LogUtils.e("RFIDConnectionManager", "SetCheckAnt failed: " + v);
          }
        }
      }
    }
  }
  
  /**
   * Handles error codes from reader operations.
   */
  public void onErrorCode(int iRet) {
    // Only error 0x30 triggers a reconnect, and only while no other reconnect task is pending.
    if (iRet == 0x30 && reconnectAllowed) {
      // Cleared before scheduling so that repeated 0x30 errors arriving meanwhile are ignored.
      reconnectAllowed = false;
      checkReturnValue(iRet);
    }
  }
  
  /**
   * Schedules a reconnection attempt on the serial executor.
   */
  private void checkReturnValue(int iRet) {
    LogHelper.info("checkReturnValue");
    // The serial executor runs the attempt off the caller's thread.
    AppExecutors.getInstance().executeSerial(new Runnable() {
      @Override
      public void run() {
        try {
          ErrorCodeMapper.logDebug("iRet :  " + iRet + "     libConnect()");
          int ret = connectWithFallback();
          if (ret != 0) {
            // After a failed attempt the gate stays closed five more seconds, spacing out
            // reconnects triggered by repeated errors.
            SystemClock.sleep(5000);
          }
        } catch (Throwable e) {
          Log.e("RFIDConnectionManager", "Reconnect task error", e);
        } finally {
          // In finally so an exception still reopens the gate.
          reconnectAllowed = true;
        }
      }
    });
  }
  
  public void setContext(Context context) {
    // Keeps the application context, which lives as long as the process, rather than an activity.
    this.context = (context != null) ? context.getApplicationContext() : null;
  }
  
  public final void setSerialConfig(String port, int baud) {
    this.port = port;
    this.baud = baud;
    // Also updates the shared static, so other code sees the rate tried last.
    SerialPortParam.mBaud = baud;
  }
  
  public final void queryInfoAsync() {
    AppExecutors.getInstance().executeIo(new Runnable() {
      @Override
      public void run() {
        // Checked on the I/O thread before reading, so no reader query happens without a callback.
        if (callback != null) {
          SystemClock.sleep(10);
          ParterInfo in = RfidSettingsManager.getInstance().getReaderInfo();
          // 1001 tells the main-thread handler this is an info result; arg1 0 is the error code
          // passed on.
          Message msg = handler.obtainMessage(1001);
          msg.obj = in;
          msg.arg1 = 0;
          handler.sendMessage(msg);
        }
      }
    });
  }
  
  public void setModelInfoCallback(ModelInfoCallback cb) {
    this.callback = cb;
    LogUtils.d("RFIDConnectionManager", "Switch callback set");
  }
  
  public static class ConnectionHandler extends Handler {
    public final WeakReference<RfidConnectionManager> managerRef;
    
    public ConnectionHandler(RfidConnectionManager mgr) {
      // The main looper makes handleMessage, and so the callback, run on the UI thread.
      super(Looper.getMainLooper());
      // Weak so that queued messages do not keep the manager reachable.
      this.managerRef = new WeakReference<>(mgr);
    }
    
    @Override
    public void handleMessage(Message msg) {
      // Returns quietly if the manager has been collected.
      RfidConnectionManager mgr = managerRef.get();
      if (mgr == null) {
        return;
      }
      
      // 1001: reader info result posted by queryInfoAsync
      if (msg.what == 1001) {
        // Checked again since the callback can be replaced or cleared between posting and
        // handling.
        if (mgr.callback != null) {
          ParterInfo in = (ParterInfo) msg.obj;
          int errorCode = msg.arg1;
          // Passes on the firmware and power fields of the info object read in queryInfoAsync.
          mgr.callback.onInfo(errorCode, in.firmare, in.power);
        } else {
          LogUtils.v(
              "RFIDConnectionManager",
              "module  callback is null ");
        }
      }
    }
  }
}
