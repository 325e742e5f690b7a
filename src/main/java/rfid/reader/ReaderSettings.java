/*
 * Reads, writes and locally saves the inventory settings of an RFID reader through inherited
 * command helpers, and also handles tag-selection masks, a range setting and a scene mode. Writes
 * go through setInventoryParameter. There, appendParameters turns each RfidParameter field that is
 * not -100 into a hex-encoded two-letter key plus value inside a ParamCommandBuilder. The builder
 * also records the sent values in a ParamValues, which loadRssi saves to SharedPreferences once
 * the reader answers 0. Reads go through getParameter, which splits the reader's comma-separated
 * reply and hands each token to parseToken to fill a new RfidParameter. initContext must run
 * before anything touches SharedPreferences, and most getters and setters first check isReaderInit
 * and return -1 or a fixed default when it is false.
 */
package rfid.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.constant.Consts;
import com.obrovik.usdk.constant.ProtReader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.PullJson;
import com.obrovik.usdk.util.conver.URssiUtils;

import app.reader.command.PacketBuilder;
import app.reader.command.ResponseParser;
import app.region.BitMask;
import app.region.InventoryConfig;

import java.util.List;

/**
 * Singleton obtained through getInstance; methods such as isReaderInit, setCMDArgForIntResult,
 * toHex2Len and logError are called unqualified and are not defined here, so they come from
 * BleScanner or its ancestors.
 */
public class ReaderSettings extends BleScanner {

    /**
     * Created once by getInstance under the class lock; volatile so a thread that sees it non-null
     * also sees a fully built object.
     */
    public static volatile ReaderSettings instance;

    /**
     * Application context set by initContext; every SharedPreferences read and write in this class
     * passes it.
     */
    public Context mContext;

    /**
     * Two-letter keys that tag each field: a reply token holds one followed by digits, e.g. "SS2",
     * and a write sends its stringToHex form before the value. parseToken finds them with
     * contains, and recordValue compares them with equals.
     */
    public String ivtType = "IV";
    public String wordPtr = "WD";
    public String length = "LE";
    public String memory = "MM";
    public String session = "SS";
    public String qValue = "QV";
    public String target = "TG";
    public String scanTime = "ST";
    public String antenna = "AN";
    public String interval = "IT";
    public String power = "PW";
    public String password = "PX";
    public String dwellTime = "DT";
    public String txoffTime = "TF";
    public String profile = "PF";
    /**
     * Sent only on later writes when an RSSI limit is given; in a reply its token only triggers
     * restoreRssi.
     */
    public String rangeKey = "RG";

    /**
     * Held only in memory and changed only by setFastMode; convertQValue reads it through
     * getInstance() and merges it into Q on every write except the initial push.
     */
    public boolean fastMode = false;
    /**
     * Refreshed as a side effect of parseQValue whenever a reply carries a Q token; getExtendedQ
     * reads it right after calling getParameter.
     */
    public boolean extendedQFlag = false;


    /**
     * Returns -1 when the reader is not ready or the reply can't be read, otherwise the reported
     * session with 251..255 shown as 1, e.g. 253 → 1.
     */
    @Override
    public int getSession() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int session = -1;
        if (rs != null) {
            session = rs.Session;
            // values 251..255 are reported as session 1
            if (251 <= session && session <= 255) {
                Log.v("auto", session + "(s-)");
                session = 1;
            }
        }
        return session;
    }

    @Override
    public int getInterval() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int interval = -1;
        if (rs != null) {
            interval = rs.Interval;
        }
        log("getScanInterval:  ret:" + interval);
        return interval;
    }

    /**
     * Requests GET_CFG_PARAMETER with the single packed argument 16, the same value setRange sends
     * as its second part, and returns the byte parseRange extracts, or -1.
     */
    @Override
    public int getCfgParameter() {
        if (!isReaderInit()) return -1;
        String args = PacketBuilder.packParts(new String[]{toHex2Len(16)});
        return parseRange(setCMDArgForBeanResult(CommandProt.GET_CFG_PARAMETER, args));
    }

    /**
     * Unlike the other getters, this returns 0 rather than -1 when the reply can't be read; a
     * reported target outside 0..2, e.g. 5, also comes back as 0.
     */
    @Override
    public int getTarget() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int target = 0;
        if (rs != null) {
            if (rs.Target == -100 || rs.Target < 0 || rs.Target > 2) {
                target = 0;
            } else {
                target = rs.Target;
            }
        }
        return target;
    }

    public final void parseTarget(String val, RfidParameter parameter) {
        parameter.Target = Integer.parseInt(val.replace(target, ""));
    }

    @Override
    public void initContext(Context context) {
        // Keeps the application context of whatever is passed; null is stored as null.
        mContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists,
     * and the second check inside the lock stops two threads from both creating one.
     */
    public static ReaderSettings getInstance() {
        if (instance == null) {
            synchronized (ReaderSettings.class) {
                if (instance == null) {
                    instance = new ReaderSettings();
                }
            }
        }
        return instance;
    }

    /**
     * Pushes the saved settings to the reader. Each field comes from SharedPreferences with a
     * Consts default, except Power, which defaults to DevType's module maximum, and Profile, which
     * is forced to -100 so it is never sent. The call uses initilized=true, so Q goes out without
     * the fast-mode flag and RSSI is left out.
     */
    public int initReader() {
        int iRet = -1;

        RfidParameter rs = new RfidParameter();

        rs.Session = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_SESSION, Consts.DefProtParameter.Session_Def);
        rs.Interval = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Interval, Consts.DefProtParameter.Interval_Def);
        rs.dwellTime = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_dwellTime, Consts.DefProtParameter.dwellTime_Def);
        rs.ScanTime = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_ScanTime, Consts.DefProtParameter.ScanTime_Def);
        rs.QValue = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_QValue, Consts.DefProtParameter.QValue_Def);
        rs.IvtType = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_IvtType, Consts.DefProtParameter.IvtType_Def);

        rs.Memory = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Memory, Consts.DefProtParameter.Memory_Def);
        rs.WordPtr = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_WordPtr, Consts.DefProtParameter.WordPtr_Def);
        rs.Length = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_Length, Consts.DefProtParameter.Length_Def);

        rs.Profile = -100;
        rs.Target = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_TARGET, Consts.DefProtParameter.Target_Def);
        rs.Power = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_POWER, DevType.getModuleMaxPower(ProtReader.mReaderType));
        if(loadSceneMode() == InventorySceneMode.CUSTOM_MODE) rs.Rssi = -100;
        else {
            rs.Rssi = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, Consts.DefProtParameter.RSSI_Def);
        }
        rs.Password = SharedPreferencesUtils.getString(mContext, SPKey.GRIP_Password, Consts.DefProtParameter.Password_Def);

        // At most two attempts, stopping at the first 0; the second attempt's code is returned
        // even if it also fails.
        for (int i = 0; i < 2; i++) {
            iRet = setInventoryParameter(true, rs);
            logError("retinit : " + iRet);
            if (iRet == 0) break;
        }
        // Runs whatever the send result was, and its own result code is dropped.
        applyMatchData();

        return iRet;
    }

    /**
     * Reads the JSON match-data list saved under GRIP_MATCH_DATA. Only when it parses to a
     * non-empty list is it handed to Gen2xManager with first argument 0, trying at most twice and
     * stopping when the call returns 0.
     */
    public final void applyMatchData() {
        String strMatchData = SharedPreferencesUtils.getString(mContext, SPKey.GRIP_MATCH_DATA, "");
        List<MatchData> mGripMatchDataList = PullJson.stringToList(strMatchData);
        if (mGripMatchDataList != null && !mGripMatchDataList.isEmpty()) {
            for (int i = 0; i < 2; i++) {
                int i1 = Gen2xManager.getInstance().setGripMatchData(0, mGripMatchDataList);
                if (i1 == 0) break;
            }
        }
    }

    /**
     * Builds a new RfidParameter from the comma-separated GET_PARAMTER reply, e.g. "IV0,SS2,QV4" →
     * IvtType 0, Session 2, QValue 4. Fields with no token keep a fresh RfidParameter's values.
     * Returns null when the reader is not ready or the reply data is empty.
     */
    @Override
    public RfidParameter getParameter() {
        if(!isReaderInit()) return null;
        RfidParameter para = null;
        TagResult tData = getCMDForBean(CommandProt.GET_PARAMTER);
        String strRet = tData.data;
        if(TextUtils.isEmpty(strRet)) return null;
        String[] strs = strRet.split(",");
        if (strs == null || strs.length == 0) {
            logError("参数获取结果 空集合  ");
            return para;
        } else {
            para = new RfidParameter();
            parseTokens(strs, para);
        }

        return para;
    }

    /**
     * Tokens are handled in reply order, so if a key appears twice the later token wins.
     */
    public final void parseTokens(String[] val, RfidParameter parameter) {
        for (int i = 0; i < val.length; i++) {
            parseToken(val[i], parameter);
        }
    }

    /**
     * Each token is tested against the keys in this fixed order with contains, and only the first
     * match is parsed, so the order decides which parser gets a token whose text holds more than
     * one key. Parsers strip the key with replace and read the rest as a decimal int. A token that
     * isn't key plus digits throws NumberFormatException, which getParameter does not catch.
     * Tokens matching no key, such as a power or txoff token, are ignored.
     */
    public final void parseToken(String val, RfidParameter parameter) {
        if (val.contains(ivtType))
            parseIvtType(val, parameter);

        else if (val.contains(memory))
            parseMemory(val, parameter);

        else if (val.contains(session))
            parseSession(val, parameter);

        else if (val.contains(qValue))
            parseQValue(val, parameter);
        else if (val.contains(target))
            parseTarget(val, parameter);
        else if (val.contains(scanTime))
            parseScanTime(val, parameter);
        else if (val.contains(antenna))
            parseAntenna(val, parameter);
        else if (val.contains(interval))
            parseInterval(val, parameter);
        else if (val.contains(dwellTime))
            parseDwellTime(val, parameter);
        else if (val.contains(wordPtr))
            parseWordPtr(val, parameter);
        else if (val.contains(length))
            parseLength(val, parameter);
        else if (val.contains(profile))
            parseProfile(val, parameter);
        else if (val.contains(rangeKey))
            restoreRssi(parameter);
        else if (val.contains(password)) {
            parsePassword(val, parameter);
        }
    }

    /**
     * Reads the locally kept RSSI limit, 0 if none was saved; the reader isn't queried.
     */
    @Override
    public int getSavedRssi() {
        return SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
    }

    /**
     * Shared path for the single-field setters; it counts as a later write, so Q gets the
     * fast-mode flag and an RSSI that is not -100 is sent as a range.
     */
    @Override
    public int applyParameter(RfidParameter parameter) {
        return setInventoryParameter(false, parameter);
    }

    //批量设置参数的时候 需要过滤一些不正确的值
    @Override
    public int setInventoryParameter(boolean initilized, RfidParameter rs) {
        // Returns -1 when the reader is not ready, 255 when no field was appended (every field
        // -100 and no 8-character password), otherwise the reader's code. Only on 0 are the sent
        // values saved through loadRssi, so a failed write leaves SharedPreferences unchanged.
        if (!isReaderInit()) return -1;
        ParamCommandBuilder paramCommandBuilder = new ParamCommandBuilder();
        this.appendParameters(initilized, rs, paramCommandBuilder);
        String args = paramCommandBuilder.getCommand();
        logError("setInventoryParameter: logSting: " + paramCommandBuilder.getLog());
        if (TextUtils.isEmpty(args)) return 255;
        int iRet = setCMDArgForIntResult(CommandProt.SET_PARAMTER, args);
        if (iRet != 0) {
            logError("setInventoryParameter: iRet:" + iRet);
            return iRet;
        }

        // The values saved are the ones actually sent, so the stored Q includes any flag merged by
        // convertQValue, and a session changed by normalizeSession is stored in its changed form.
        loadRssi(paramCommandBuilder.getValues());
        return iRet;
    }

    /**
     * Appends one key/value pair per field that is not -100, in this fixed order, with -100
     * meaning "leave unchanged". WordPtr is the only field written with toHex8Len; the rest use
     * toHex2Len. A password is sent only when it has exactly 8 characters.
     */
    public final void appendParameters(boolean initilized, RfidParameter rs, ParamCommandBuilder paramCommandBuilder) {
        if (rs.IvtType != -100) paramCommandBuilder.appendByteValue(ivtType, rs.IvtType);
        if (rs.Interval != -100) paramCommandBuilder.appendByteValue(interval, rs.Interval);
        if (rs.Length != -100) paramCommandBuilder.appendByteValue(length, rs.Length);
        if (rs.Memory != -100) paramCommandBuilder.appendByteValue(memory, rs.Memory);
        // On later updates the fast-mode flag is merged into Q by BitMask;
        // initReader sends the stored Q without it.
        if (rs.QValue != -100) paramCommandBuilder.appendByteValue(qValue, convertQValue(initilized, rs.QValue));
        if (rs.ScanTime != -100) paramCommandBuilder.appendByteValue(scanTime, rs.ScanTime);
        // rs.IvtType may itself be -100 on a single-field write; that is non-zero, so a session
        // above 3 still becomes SESSION.S1.
        if (rs.Session != -100) paramCommandBuilder.appendByteValue(session, normalizeSession(rs.IvtType, rs.Session));
        if (rs.WordPtr != -100) paramCommandBuilder.appendIntValue(wordPtr, rs.WordPtr);
        if (rs.dwellTime != -100) paramCommandBuilder.appendByteValue(dwellTime, rs.dwellTime);
        if (rs.TxoffTime != -100) paramCommandBuilder.appendByteValue(txoffTime, rs.TxoffTime);
        if (rs.Profile != -100) paramCommandBuilder.appendByteValue(profile, rs.Profile);
        if (rs.Target != -100) paramCommandBuilder.appendByteValue(target, rs.Target);
        if (rs.Power != -100) paramCommandBuilder.appendByteValue(power, rs.Power);
        if (!initilized) {
            if (rs.Rssi != -100) {
                // The reader receives the range from URssiUtils, while putRssi records the raw
                // RSSI for saving.
                int range = URssiUtils.converRssiToRange(rs.Rssi);
                paramCommandBuilder.appendByteValue(rangeKey, range);
                paramCommandBuilder.putRssi(SPKey.GRIP_RSSI, rs.Rssi);
            }
        }
        if (!TextUtils.isEmpty(rs.Password) && rs.Password.length() == 8) {
            paramCommandBuilder.appendStringValue(password, rs.Password);
        }
    }

    /**
     * Keeps the session unless the inventory type is non-zero and the session is above 3, e.g. (1,
     * 5) → SESSION.S1 and (0, 5) → 5.
     */
    public final int normalizeSession(int ivtType, int session) {
        if (ivtType != 0 && session > 3) {
            return SESSION.S1;
        }
        return session;
    }

    /**
     * Collects one write: the hex command string, a log line with the password masked, and a
     * ParamValues of what was sent. It is an inner class so recordValue can reach the outer
     * instance's key strings.
     */
    public class ParamCommandBuilder {

        public StringBuilder commandBuilder = new StringBuilder();
        public StringBuilder logBuilder = new StringBuilder();
        public ParamValues values = new ParamValues();

        /**
         * Same as appendByteValue except that the value goes through toHex8Len; appendParameters
         * uses it only for WordPtr.
         */
        public void appendIntValue(String key, int value) {
            commandBuilder
                    .append(ByteUtil.stringToHex(key))
                    .append(toHex8Len(value));
            this.logBuilder.append(key).append(value).append(",");
            recordValue(key, value);
        }

        /**
         * Key as hex from ByteUtil.stringToHex, followed by toHex2Len of the value; the plain key
         * and value also go to the log.
         */
        public void appendByteValue(String key, int value) {
            commandBuilder
                    .append(ByteUtil.stringToHex(key))
                    .append(toHex2Len(value));
            this.logBuilder.append(key).append(value).append(",");
            recordValue(key, value);
        }

        /**
         * Unlike the int appenders, the value is appended as given, without stringToHex, so it
         * enters the command string exactly as passed. The log shows eight asterisks instead, and
         * the password is stored directly because recordValue handles only int keys.
         */
        public void appendStringValue(String key, String value) {
            this.commandBuilder
                    .append(ByteUtil.stringToHex(key))
                    .append(value);
            this.logBuilder.append(key).append("********").append(",");
            this.values.password = value;
        }

        public ParamValues getValues() {
            return values;
        }

        public String getLog() {
            return this.logBuilder.toString();
        }

        public String getCommand() {
            return this.commandBuilder.toString();
        }


        /**
         * Compares the key with the outer instance's key strings using equals and stores the value
         * in the matching ParamValues field. Keys with no branch here, such as the txoff and range
         * keys, are sent but not recorded, so loadRssi never saves them.
         */
        public final void recordValue(String key, int value) {

            if (key.equals(getIvtTypeKey(ReaderSettings.this))) {
                values.ivtType = value;
            } else if (key.equals(getMemoryKey(ReaderSettings.this))) {
                values.memory = value;
            } else if (key.equals(getWordPtrKey(ReaderSettings.this))) {
                values.wordPtr = value;
            }  else if (key.equals(getLengthKey(ReaderSettings.this))) {
                values.length = value;
            } else if (key.equals(getSessionKey(ReaderSettings.this))) {
                values.session = value;
            } else if (key.equals(getQValueKey(ReaderSettings.this))) {
                values.qValue = value;
            } else if (key.equals(getScanTimeKey(ReaderSettings.this))) {
                values.scanTime = value;
            } else if (key.equals(getIntervalKey(ReaderSettings.this))) {
                values.interval = value;
            } else if (key.equals(getPowerKey(ReaderSettings.this))) {
                values.power = value;
            } else if (key.equals(getDwellTimeKey(ReaderSettings.this))) {
                values.dwellTime = value;
            } else if (key.equals(getProfileKey(ReaderSettings.this))) {
                values.profile = value;
            } else if (key.equals(getTargetKey(ReaderSettings.this))) {
                values.target = value;
            }

        }

        /**
         * Records RSSI only for GRIP_RSSI, the one key appendParameters passes here.
         */
        public void putRssi(String key, int rssi) {
            if (key.equals(SPKey.GRIP_RSSI)) {
                this.values.rssi = rssi;
            }
        }
    }

    /**
     * On the initial push Q is returned unchanged. Otherwise BitMask.applyFlag combines it with
     * the singleton's getFastMode(), which is 1 or 0 here because setInventoryParameter already
     * checked that the reader is ready.
     */
    public final int convertQValue(boolean initilized, int qValue) {
        if (!initilized) {
            BitMask bitMask = new BitMask();
            qValue = bitMask.applyFlag(ReaderSettings.getInstance().getFastMode(), qValue);
        }
        return qValue;
    }

    /**
     * Saves each ParamValues field that was sent (not -1) under its SharedPreferences key, and the
     * password only when it has 8 characters. Fields left at -1 keep whatever was saved before.
     */
    public final void loadRssi(ParamValues values) {
        if (values.ivtType != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_IvtType, values.ivtType);
        if (values.memory != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Memory, values.memory);
        if (!TextUtils.isEmpty(values.password) && values.password.length() == 8)
            SharedPreferencesUtils.putString(mContext, SPKey.GRIP_Password, values.password);
        if (values.wordPtr != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_WordPtr, values.wordPtr);
        if (values.length != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Length, values.length);
        if (values.session != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_SESSION, values.session);
        if (values.qValue != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, values.qValue);
        if (values.scanTime != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_ScanTime, values.scanTime);
        if (values.interval != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Interval, values.interval);
        if (values.power != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_POWER, values.power);
        if (values.dwellTime != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_dwellTime, values.dwellTime);
        if (values.profile != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Profile, values.profile);
        if (values.target != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_TARGET, values.target);
        if (values.rssi != -1)
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, values.rssi);
    }

    /**
     * -1 marks a field not sent in the current write and an empty password marks the same; this
     * differs from the -100 used for RfidParameter.
     */
    public static class ParamValues {
        public int ivtType = -1;
        public int memory = -1;
        public String password = "";
        public int wordPtr = -1;
        public int length = -1;
        public int session = -1;
        public int qValue = -1;
        public int scanTime = -1;
        public int interval = -1;
        public int power = -1;
        public int dwellTime = -1;
        public int profile = -1;
        public int target = -1;
        public int rssi = -1;
    }

    /**
     * These static accessors return the outer instance's key strings; recordValue matches against
     * them, so the keys sent and the keys recorded are the same strings.
     */
    public static String getIvtTypeKey(ReaderSettings settings) {
        return settings.ivtType;
    }

    public static String getWordPtrKey(ReaderSettings settings) {
        return settings.wordPtr;
    }

    public static String getLengthKey(ReaderSettings settings) {
        return settings.length;
    }

    public static String getMemoryKey(ReaderSettings settings) {
        return settings.memory;
    }

    public static String getSessionKey(ReaderSettings settings) {
        return settings.session;
    }

    public static String getQValueKey(ReaderSettings settings) {
        return settings.qValue;
    }

    public static String getTargetKey(ReaderSettings settings) {
        return settings.target;
    }

    public static String getScanTimeKey(ReaderSettings settings) {
        return settings.scanTime;
    }

    public static String getIntervalKey(ReaderSettings settings) {
        return settings.interval;
    }

    public static String getPowerKey(ReaderSettings settings) {
        return settings.power;
    }

    public static String getDwellTimeKey(ReaderSettings settings) {
        return settings.dwellTime;
    }

    public static String getProfileKey(ReaderSettings settings) {
        return settings.profile;
    }


    /**
     * Strips the key and parses the rest, e.g. "PF1" → 1.
     */
    public final void parseProfile(String val, RfidParameter parameter) {
        parameter.Profile = Integer.parseInt(val.replace(profile, ""));
    }

    /**
     * Any value in the reply token is ignored; the result is 0 when no RSSI was saved.
     */
    public final void restoreRssi(RfidParameter parameter) {
        // RSSI comes from local settings, not from the reader
        parameter.Rssi = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_RSSI, 0);
    }

    public final void parseIvtType(String val, RfidParameter parameter) {
        parameter.IvtType = Integer.parseInt(val.replace(ivtType, ""));
    }

    public final void parseLength(String val, RfidParameter parameter) {
        parameter.Length = Integer.parseInt(val.replace(length, ""));
    }

    public final void parseDwellTime(String val, RfidParameter parameter) {
        parameter.dwellTime = Integer.parseInt(val.replace(dwellTime, ""));
    }

    public final void parseInterval(String val, RfidParameter parameter) {
        parameter.Interval = Integer.parseInt(val.replace(interval, ""));

    }

    public final void parsePassword(String val, RfidParameter parameter) {
        parameter.Password = val.replace(password, "");
    }

    public final void parseAntenna(String val, RfidParameter parameter) {
        parameter.Antenna = Integer.parseInt(val.replace(antenna, ""));
    }

    public final void parseScanTime(String val, RfidParameter parameter) {
        parameter.ScanTime = Integer.parseInt(val.replace(scanTime, ""));

    }

    /**
     * The cast to byte keeps only the low 8 bits, so 300 becomes 44 and 128..255 become negative.
     */
    public final void parseMemory(String val, RfidParameter parameter) {
        parameter.Memory = (byte) Integer.parseInt(val.replace(memory, ""));
    }

    public final void parseWordPtr(String val, RfidParameter parameter) {
        parameter.WordPtr = Integer.parseInt(val.replace(wordPtr, ""));
    }

    /**
     * this.session names the key string because the local variable below shadows the field.
     */
    public final void parseSession(String val, RfidParameter parameter) {
        int session = Integer.parseInt(val.replace(this.session, ""));
        parameter.Session = session;
        // values 251..255 are reported as session 1
        if (251 <= session && session <= 255) {
            Log.v("auto", parameter.Session + "(s)");
            parameter.Session = 1;
        }
    }


    /**
     * QValue keeps the raw value, bit 0x10 included; extendedQFlag is taken from that bit, e.g. 20
     * (0x14) → true and 4 → false.
     */
    public final void parseQValue(String val, RfidParameter parameter) {
        parameter.QValue = Integer.parseInt(val.replace(qValue, ""));
        extendedQFlag = (parameter.QValue & 0x10) != 0;
    }

    /**
     * The single-field setters share this shape: send one field through applyParameter, then on 0
     * save it again under its key, after loadRssi has already saved it; on failure they log and
     * return the reader's code.
     */
    @Override
    public int setScanTime(int scanTime) {

        if(!isReaderInit()) return -1;

        RfidParameter rs = new RfidParameter();
        rs.ScanTime = scanTime;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setInventoryWithScanTime:  " + iRet + "   " + scanTime);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_ScanTime, scanTime);
        }
        return iRet;
    }

    @Override
    public int getScanTime() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int scanTime = -1;
        if (rs != null) {
            scanTime = rs.ScanTime;
        }
        log("getInventoryWithScanTime    " + scanTime);
        return scanTime;
    }

    /**
     * A target outside 0..2 is sent as given; getTarget would read it back as 0.
     */
    @Override
    public int setTarget(int target) {

        if(!isReaderInit()) return -1;

        RfidParameter rs = new RfidParameter();
        rs.Target = target;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setInventoryWithTarget:  " + iRet + "   " + target);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_TARGET, target);
        }
        return iRet;
    }

    @Override
    public int setPassword(String password) {
        if(!isReaderInit()) return -1;
        // Anything but exactly 8 characters gets 0xFF before the reader is contacted.
        if (TextUtils.isEmpty(password) || password.length() != 8) return 0xFF;
        RfidParameter rs = new RfidParameter();
        rs.Password = password;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setInventoryWithPassword:  " + iRet);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putString(mContext, SPKey.GRIP_Password, password);
        }
        return iRet;
    }

    /**
     * Returns the reported Q after BitMask.maskLowNibble, or -1 when the reader is not ready or
     * the read fails.
     */
    @Override
    public int getStartQValue() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int q = -1;
        if (rs != null) {
            BitMask bitMask = new BitMask();
            q = bitMask.maskLowNibble(rs.QValue);
        }
        log("getInventoryWithStartQvalue:  ret:" + q);
        return q;
    }

    /**
     * Values outside 0..15 give 0xFF without contacting the reader. The explicit save stores the
     * raw startQValue, replacing the flag-merged value loadRssi saved just before.
     */
    @Override
    public int setQValue(int startQValue) {
        if(!isReaderInit()) return -1;
        int iRet;
        if (startQValue < 0 || startQValue > 15) {
            iRet = 0xFF;
        } else {

            RfidParameter rs = new RfidParameter();
            rs.QValue = startQValue;
            iRet = applyParameter(rs);
        }
        if (iRet != 0) {
            logError("setInventoryWithQvalue:  " + iRet + "   " + startQValue);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_QValue, startQValue);
        }
        return iRet;
    }

    /**
     * The reader gets the range converted by URssiUtils.converRssiToRange, while the raw RSSI is
     * what both saves store.
     */
    @Override
    public int setRssiLimit(int rssi) {
        if(!isReaderInit()) return -1;
        RfidParameter rs = new RfidParameter();
        rs.Rssi = rssi;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setRssiLimit:  " + iRet + "   " + rssi);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_RSSI, rssi);
        }
        return iRet;
    }

    /**
     * The flag is set first because convertQValue reads it during applyParameter. The current Q is
     * then read back and resent so the flag goes out with it. If the read fails the method returns
     * -1, but the flag stays changed.
     */
    @Override
    public int setFastMode(boolean enable) {
        if(!isReaderInit()) return -1;
        fastMode = enable;
        RfidParameter para = getParameter();
        if (para == null) return -1;
        RfidParameter rs = new RfidParameter();
        rs.QValue = para.QValue;
        int iRet = applyParameter(rs);
        return iRet;
    }

    /**
     * Reports the in-memory flag only; the reader is not queried.
     */
    @Override
    public int getFastMode() {
        if(!isReaderInit()) return -1;
        return (fastMode) ? 1 : 0;
    }

    /**
     * Returns -1 unless the code is 0 and data is non-empty. Otherwise the data is split with
     * ResponseParser.splitLengthPrefixed and byte 3 of the second part is read as unsigned, e.g. a
     * second part "0000001E" gives 30. Fewer than two parts, fewer than four bytes or any
     * exception also give -1.
     */
    public final int parseRange(TagResult btr) {


        if (!TextUtils.isEmpty(btr.data) && btr.code == 0) {
            try {
                List<String> arrays = ResponseParser.splitLengthPrefixed(btr.data);
                if (arrays.size() >= 2) {
                    byte[] rangeByte = ByteUtil.hexStr2Bytes(arrays.get(1));
                    if (rangeByte != null) {
                        int rangeIndex = 3;
                        if (rangeByte.length >= rangeIndex + 1) {//4byte
                            int r = Byte.toUnsignedInt(rangeByte[rangeIndex]);
                            log("getRange: r : " + r);
                            return r;
                        }
                    }
                }
            } catch (Exception e) {
                logError("getRange parse error: " + e.getMessage());
            }

        }
        return -1;
    }

    /**
     * Packs 0, 16, the four bytes from toBytes and 4. toBytes puts range at index 3, the byte
     * parseRange reads back. The reader's code is returned, and nothing is saved locally.
     */
    @Override
    public int setRange(int range) {
        if(!isReaderInit()) return -1;
        byte[] rv = toBytes(range);
        String args = PacketBuilder.packParts(new String[]{toHex2Len(0), toHex2Len(16),
                ByteUtil.bytes2HexString(rv), toHex2Len(4)});
        int ret = setCMDArgForIntResult(CommandProt.SET_CFG_PARAMETER, args);
        log("setRange: " + ret);
        return ret;
    }

    /**
     * appendParameters may send and record a session above 3 as SESSION.S1, but the explicit save
     * below then stores the value that was requested.
     */
    @Override
    public int setSession(int session) {
        if(!isReaderInit()) return -1;
        RfidParameter rs = new RfidParameter();
        rs.Session = session;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setSession:  " + iRet + "   " + session);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_SESSION, session);
        }
        return iRet;
    }

    @Override
    public int setInterval(int scanInterval) {

        if(!isReaderInit()) return -1;
        RfidParameter rs = new RfidParameter();
        rs.Interval = scanInterval;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setScanInterval:  " + iRet + "   " + scanInterval);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_Interval, scanInterval);
        }
        return iRet;
    }

    @Override
    public int setDwellTime(int dwellTime) {

        if(!isReaderInit()) return -1;
        RfidParameter rs = new RfidParameter();
        rs.dwellTime = dwellTime;
        int iRet = applyParameter(rs);

        if (iRet != 0) {
            logError("setDwellTime:  " + iRet + "   " + dwellTime);
        } else {
            ///保存到本地
            SharedPreferencesUtils.putInt(mContext, SPKey.GRIP_dwellTime, dwellTime);
        }
        return iRet;
    }

    /**
     * Calls getParameter only to refresh extendedQFlag through parseQValue. Returns -1 when the
     * read fails, and the previous flag value when the reply has no Q token.
     */
    @Override
    public int getExtendedQ() {
        if (!isReaderInit()) return -1;
        RfidParameter r = getParameter();
        if (r == null) return -1;
        return extendedQFlag ? 1 : 0;
    }

    /**
     * Builds the four pairs by hand in the order interval, scan time, dwell time, txoff, bypassing
     * ParamCommandBuilder. No -100 filtering is done and nothing is saved to SharedPreferences.
     * dwellTimeKey carries the dwell value, while the key string is this.dwellTime.
     */
    @Override
    public int setTimingParameters(int interval, int dwellTimeKey, int scanTime, int txoffTime) {
        if(!isReaderInit()) return -1;

        StringBuilder sb = new StringBuilder();

        String argsAT = sb.append(ByteUtil.stringToHex(this.interval)).append(toHex2Len(interval)).toString();
        // Resetting the builder lets each pair be taken as its own string before the four are
        // concatenated.
        sb.setLength(0);

        String argsST = sb.append(ByteUtil.stringToHex(this.scanTime)).append(toHex2Len(scanTime)).toString();
        sb.setLength(0);

        String argsDT = sb.append(ByteUtil.stringToHex(this.dwellTime)).append(toHex2Len(dwellTimeKey)).toString();
        sb.setLength(0);

        String argsTX = sb.append(ByteUtil.stringToHex(this.txoffTime)).append(toHex2Len(txoffTime)).toString();
        sb.setLength(0);

        String args = argsAT + argsST + argsDT + argsTX;

        int iRet = setCMDArgForIntResult(CommandProt.SET_PARAMTER, args);

        if (iRet != 0) {
            logError("inv cg : " + iRet);
        }
        return iRet;

    }

    /**
     * Null gives 0xFF; otherwise the mode is passed to InventoryConfig.setInventoryMode, whose
     * result is returned.
     */
    @Override
    public int setSceneMode(InventorySceneMode sceneMode) {
        if(!isReaderInit()) return -1;
        if (sceneMode == null) return 0xFF;
        return InventoryConfig.getInstance().setInventoryMode(mContext, sceneMode);
    }

    /**
     * Returns BATTERY_LIFE without reading storage when the reader isn't ready.
     */
    @Override
    public InventorySceneMode getSceneMode() {
        if(!isReaderInit()) return InventorySceneMode.BATTERY_LIFE;
        return loadSceneMode();
    }

    /**
     * Reads the saved mode without any reader check, defaulting to BATTERY_LIFE; initReader uses
     * it to pick the RSSI it builds.
     */
    @Override
    public InventorySceneMode loadSceneMode() {
        int mode = SharedPreferencesUtils.getInt(mContext, SPKey.GRIP_INVENTORY_SCENE_MODE, InventorySceneMode.BATTERY_LIFE.getValue());
        return InventorySceneMode.fromValue(mode);
    }

    @Override
    public int getDwellTime() {
        if(!isReaderInit()) return -1;
        RfidParameter rs = getParameter();
        int dwellTime = -1;
        if (rs != null) {
            dwellTime = rs.dwellTime;
        }
        log("getDwellTime:  ret:" + dwellTime);
        return dwellTime;
    }

    /**
     * Falls back to "00000000" when the reader isn't ready, the read fails or no password token
     * came back.
     */
    @Override
    public String getPassword() {
        if(!isReaderInit()) return "00000000";
        String password = "00000000";
        RfidParameter rs = getParameter();
        if (rs != null && !TextUtils.isEmpty(rs.Password)) {
            password = rs.Password;
        }
        return password;
    }

    /**
     * Has no ready check of its own; addMask and addMaskByBits check before calling. Bank, offset
     * and length are each packed with toHex2Len, followed by the hex data as given.
     */
    public final int sendMask(int bank, int offset, int length, String data) {
        String pamras = PacketBuilder.packParts(new String[]{toHex2Len(bank), toHex2Len(offset), toHex2Len(length), data});
        int res = setCMDArgForIntResult(CommandProt.ADD_MASK, pamras);
        return res;

    }

    /**
     * Offset and length are sent unchanged. validateMask treats length as bits, e.g. data "F" pads
     * to "F0", one byte, which covers any length up to 8.
     */
    @Override
    public int addMaskByBits(int bank, int offset, int length, String data) {
        if(!isReaderInit()) return -1;
        if (validateMask(data, length, "addMaskByBits") != null) return 0xFF;
        data = padHex(data);
        return sendMask(bank, offset, length, data);
    }

    /**
     * Takes offset and length in hex digits and turns both into bits by multiplying by 4, with
     * length first capped at the padded data length. E.g. data "ABC", offset 2, length 3 → data
     * "ABC0", offset 8, length 12. Any throwable is logged and returned as 0xFF.
     */
    @Override
    public int addMask(int bank, int offset, int length, String data) {
        if(!isReaderInit()) return -1;
        try {
            if (length <= 0) {
                logError("addMask length: " + length);
                return 0xFF;
            }
            // Validation sees the length before the ×4 conversion but treats it as bits, so length
            // 3 needs only one data byte here.
            if (validateMask(data, length, "addMask") != null) return 0xFF;
            data = padHex(data);
            offset *= 4;
            length = Math.min(data.length(), length) * 4;
            return sendMask(bank, offset, length, data);
        } catch (Throwable tr) {
            logError("addMask exception: " + tr.getMessage());
        }
        return 0xFF;
    }

    /**
     * Returns null when data is non-empty and its padded byte count covers length bits rounded up
     * to bytes. E.g. 12 bits need 2 bytes, so "AB" fails while "ABC", padded to 2 bytes, passes.
     * Otherwise it logs and returns a short reason that callers only test for null.
     */
    public final String validateMask(String data, int length, String functionName) {
        if (TextUtils.isEmpty(data)) {
            logError(functionName + " data is empty");
            return "data is empty";
        }
        int dataBytesLength = padHex(data).length() / 2;
        int lengthInBytes = (length + 7) / 8; // bits -> bytes, rounded up
        if (dataBytesLength < lengthInBytes) {
            logError(functionName + " data length error: " + data);
            return "data length error";
        }
        return null;
    }

    /**
     * Odd-length hex gets a trailing 0 so it splits into whole bytes, e.g. "ABC" → "ABC0";
     * even-length input is returned unchanged.
     */
    public final String padHex(String hex) {
        return hex.length() % 2 != 0 ? hex + "0" : hex;
    }

    // 4-byte value with the given value in the last byte
    public final byte[] toBytes(int value) {
        byte[] bytes = new byte[4];
        // Bytes 0..2 stay 0, and the cast keeps only the low 8 bits, e.g. 300 → 44.
        bytes[3] = (byte) value;
        return bytes;
    }


    /**
     * Sends CLEAR_MASK with an empty argument and returns the reader's code.
     */
    @Override
    public int clearMask() {
        if(!isReaderInit()) return -1;
        return setCMDForIntResult(CommandProt.CLEAR_MASK, "");
    }

}
