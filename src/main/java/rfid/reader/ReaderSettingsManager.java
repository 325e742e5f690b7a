/*
 * Exposes settings and status queries for an RFID reader as a singleton over the command helpers
 * inherited from ReaderBase2. Setters pack arguments with PacketBuilder or plain strings, send one
 * command and return its integer code, where 0 is success, -1 means the reader is not initialised
 * and 255 is a local rejection. Several values are persisted to shared preferences only after a 0
 * result, so initContext must have supplied a context first. Reads of firmware, reader type, base
 * info and version details fill static caches in ProtReader, which later calls return without
 * asking the device again.
 */
package rfid.reader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.CfgData;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ExVersionInfo;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.constant.Consts;
import com.obrovik.usdk.constant.ProtReader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.impl.promanager.ProExtraManager;
import com.obrovik.usdk.io.bean.BaseInfo;
import com.obrovik.usdk.io.bean.ResultBean;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.HardwareTool;
import com.obrovik.usdk.util.RegionInfoUtils;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.HexParser;
import com.obrovik.usdk.util.conver.ParseDataTool;
import com.obrovik.usdk.util.conver.RgUtils;
import com.obrovik.usdk.util.log.LogUtils;

import printer.task.ContentCache;
import app.reader.command.PacketBuilder;
import app.reader.command.RemoteCommandUtils;
import app.reader.command.ResponseParser;
import app.region.CountryCodeLists;
import app.region.FrequencyRegions;
import app.region.ProfileLists;
import app.region.ErrorCodeMapper;

import java.util.List;

public class ReaderSettingsManager extends ReaderBase2 {
    private static final String TAG = "ProSettingsManager";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    public static volatile ReaderSettingsManager instance;

    /**
     * Holds the output power last parsed from firmware info or base info; -1 until one of those
     * parses has run, and storeBaseInfo only fills it while it is still -1.
     */
    public int power = -1;
    public Context context;

    /**
     * The unsynchronised first check keeps the common path lock-free; the second check inside the
     * lock stops two threads that both saw null from creating two instances.
     */
    public static ReaderSettingsManager getInstance() {
        if (instance == null) {
            synchronized (ReaderSettingsManager.class) {
                if (instance == null) {
                    instance = new ReaderSettingsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Builds a partial RfidParameter describing what an inventory reads, adjusts its session and
     * applies it through ReaderSettings. On a 0 result the bank ordinal, start address and length
     * are saved so they can be restored; any other code is only logged. Returns -1 before touching
     * preferences when the reader is not initialised.
     */
    public int setQueryMode2(QueryMemBank bank, int startAddress, int readLength) {
        if (!isReaderInit()) return -1;
        RfidParameter parameter = new RfidParameter();
        parameter.Session = SharedPreferencesUtils.getInt(context, SPKey.GRIP_SESSION, Consts.DefProtParameter.Session_Def);
        // Memory selects the extra bank for IvtType 1: 0 reserved, 1 EPC, 2 TID, 3 user;
        // getQueryMode reverses exactly this table. EPC, FASTTID and BID ignore startAddress and
        // readLength.
        if (bank == QueryMemBank.EPC_TID) {
            log("setQueryMode()  混合查询TID");
            parameter.IvtType = 1;
            parameter.Memory = 2;
            parameter.WordPtr = startAddress;
            parameter.Length = readLength;
        } else if (bank == QueryMemBank.EPC) {
            log("setQueryMode()  查询EPC");
            parameter.IvtType = 0;
        } else if (bank == QueryMemBank.FASTTID) {
            log("setQueryMode()  FastID");
            parameter.IvtType = 2;
        } else if (bank == QueryMemBank.EPC_USER) {
            parameter.IvtType = 1;
            parameter.Memory = 3;
            parameter.WordPtr = startAddress;
            parameter.Length = readLength;
        } else if (bank == QueryMemBank.EPC_EPC) {
            parameter.IvtType = 1;
            parameter.Memory = 1;
            parameter.WordPtr = startAddress;
            parameter.Length = readLength;
        } else if (bank == QueryMemBank.EPC_RESERVED) {
            parameter.IvtType = 1;
            parameter.Memory = 0;
            parameter.WordPtr = startAddress;
            parameter.Length = readLength;
        } else if (bank == QueryMemBank.BID) {
            parameter.IvtType = 8;
        } else if (bank == QueryMemBank.EPC_TID_USER) {
            parameter.IvtType = 18;
            parameter.WordPtr = startAddress;
            parameter.Length = readLength;
        }
        // Reads the same preference key as the Session assignment above, so sessionPre equals the
        // session the parameter started with.
        int sessionPre = SharedPreferencesUtils.getInt(context, SPKey.GRIP_SESSION, Consts.DefProtParameter.Session_Def);
        // Example: stored session 4 with EPC_TID in full-inventory mode becomes S1, while plain
        // EPC in that mode is forced to 253 whatever was stored.
        if (ReaderSettings.getInstance().loadSceneMode() == InventorySceneMode.FULL_INVENTORY) {
            if (parameter.IvtType == 1 || parameter.IvtType == 2) {
                if (parameter.Session > 3) {
                    parameter.Session = SESSION.S1;
                }
            } else {
                parameter.Session = 253;
            }
        } else {
            // Outside full-inventory mode only IvtType 1 and 2 are clamped; all other types keep
            // the stored session, even one above 3.
            if ((parameter.IvtType == 1 || parameter.IvtType == 2) && sessionPre > 3) {
                parameter.Session = SESSION.S1;
            }
        }
        // This local holds the result code of applyParameter, not an output power, and hides the
        // power field for the rest of the method.
        int power = ReaderSettings.getInstance().applyParameter((parameter));
        if (power == 0) {
            SharedPreferencesUtils.putInt(context, SPKey.GRIP_INVENTORY_MEM_BANK, bank.ordinal());
            SharedPreferencesUtils.putInt(context, SPKey.GRIP_INVENTORY_MEM_BANK_STARTADDRESS, startAddress);
            SharedPreferencesUtils.putInt(context, SPKey.GRIP_INVENTORY_MEM_BANK_LENGTH, readLength);
        } else {
            logError("setQueryMode  " + bank.ordinal() +
                "  " + power);
        }
        return power;
    }

    /**
     * Translates the reader's current IvtType and Memory back into a QueryMemBank. Returns EPC
     * when no parameter can be read, and null for IvtType 1 with an unmatched Memory or for any
     * IvtType outside the table.
     */
    public QueryMemBank getQueryMode() {
        log("getQueryMode");
        RfidParameter parameter = ReaderSettings.getInstance().getParameter();
        if (parameter == null) return QueryMemBank.EPC;
        QueryMemBank bank = null;
        if (parameter.IvtType == 0) {
            return QueryMemBank.EPC;
        } else if (parameter.IvtType == 1) {
            if (parameter.Memory == 1) {
                bank = QueryMemBank.EPC_EPC;
            } else if (parameter.Memory == 2) {
                bank = QueryMemBank.EPC_TID;
            } else if (parameter.Memory == 3) {
                bank = QueryMemBank.EPC_USER;
            } else if (parameter.Memory == 0) {
                bank = QueryMemBank.EPC_RESERVED;
            }
        } else if (parameter.IvtType == 2) {
            return QueryMemBank.FASTTID;
        } else if (parameter.IvtType == 8) {
            return QueryMemBank.BID;
        } else if (parameter.IvtType == 18) {
            bank = QueryMemBank.EPC_TID_USER;
        }
        // Start address and length are written onto the shared enum constant, so every holder of
        // that constant sees the latest values; EPC, FASTTID and BID return earlier without them.
        if (bank != null) {
            bank.setStartAddress(parameter.WordPtr);
            bank.setReadLength(parameter.Length);
        }
        return bank;
    }

    /**
     * Reads the profile from the reader's current parameter; -1 covers both an uninitialised
     * reader and a failed read.
     */
    public int getProfile() {
      if (!isReaderInit()) return -1;
      RfidParameter read = ReaderSettings.getInstance().getParameter();
      if (read != null) {
        return read.Profile;
      } else {
        return -1;
      }
    }

    /**
     * Applies a parameter where only Profile is set and saves the profile to preferences only
     * after a 0 result.
     */
    public int setProfile(int pro) {
      if (!isReaderInit()) return -1;
      RfidParameter parameter = new RfidParameter();
      parameter.Profile = pro;
      int result = ReaderSettings.getInstance().applyParameter((parameter));
      if (result != 0) {
        logError("setProfile:  " + result + "   " + pro);
      } else {
        SharedPreferencesUtils.putInt(context, SPKey.GRIP_Profile, pro);
      }
      return result;
    }

    /**
     * Asks the device each time rather than returning the cached power field.
     */
    public int getPower() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.GET_POWER);
    }

    /**
     * Any initialised reader is reported as MODULE_U5; the region, country and profile list
     * getters pass this value on, so they receive null before initialisation.
     */
    public ModuleType getModuleType() {
        if (!isReaderInit()) return null;
        return ModuleType.MODULE_U5;
    }

    /**
     * Maps the type text from a version reply to a number; null and any unrecognised text give 7.
     */
    public final int parseTypeCode(String info) {
        if (info == null) return 7;
        switch (info) {
            case "TYPE3": return 3;
            case "TYPE5": return 5;
            case "TYPE9": return 9;
            default: return 7;
        }
    }

    /**
     * Sends the command without an init check. An empty reply returns 125 and parseExVersion also
     * returns 125, so each path here yields 125; the real work is the caching done inside
     * parseExVersion.
     */
    public final int getReaderType() {
        TagResult result = getCMDForBean(CommandProt.GET_READER_TYPE);
        String curInfo = result.data;
        log("getReadType  " + curInfo);
        if (TextUtils.isEmpty(curInfo)) {
            return 125;
        }
        return parseExVersion(curInfo);
    }

    /**
     * The cached firmware string wins; otherwise the GET_INFO reply is parsed, which also fills
     * that cache and the power field. Any exception, or an empty reply, gives an empty string.
     */
    public String getFirmwareVersion() {
        if (!isReaderInit()) return "";
        log("getFirmwareVersion");
        if (!TextUtils.isEmpty(ProtReader.mfirmareString)) {
            return ProtReader.mfirmareString;
        }
        try {
            TagResult result = getCMDForBean(CommandProt.GET_INFO);
            if (TextUtils.isEmpty(result.data)) return "";
            return parseFirmwareInfo(result.data);
        } catch (Throwable e) {
            logError("getFirmwareVersion exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * Loads the details lazily through getBaseInfo on the first call and then serves the static
     * value; an exception is printed and returns an empty string.
     */
    public String getExFirmwareDetails() {
        if (!isReaderInit()) return "";
        log("getExFWDetails");
        try {
            if (TextUtils.isEmpty(ProtReader.mRFIDVersionDetails)) {
                BaseInfo result = getBaseInfo();
                if (result != null) {
                    ProtReader.mRFIDVersionDetails = result.RFIDModuleVerStr;
                }
            }
            return ProtReader.mRFIDVersionDetails;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Parses the BASE_INFO reply and, when it parses, pushes it into the ProtReader caches through
     * storeBaseInfo; a null result leaves every cache untouched.
     */
    public BaseInfo getBaseInfo() {
        if (!isReaderInit()) return null;
        TagResult result = getCMDForBean(CommandProt.BASE_INFO);
        BaseInfo baseInfo = ParseDataTool.getBaseInfo(result.data);
        if (baseInfo != null) {
            storeBaseInfo(baseInfo);
        }
        log("getBaseInfo: ret=" + result.code);
        return baseInfo;
    }

    public String getRfidSerialNumber() {
        if (!isReaderInit()) return "";
        TagResult result = getCMDForBean(CommandProt.CONTROL_GET_RFID_SN);
        return result.data;
    }

    public int getRfdbdr() {
        if (!isReaderInit()) {
            return -1;
        }
        return getCMDForInt(CommandProt.RFDBDRGET);
    }

    /**
     * The value is sent as one packed part in the 8-length hex form.
     */
    public int setRfdbdr(int rfdbdr) {
        if (!isReaderInit()) return -1;
        String arg = PacketBuilder.packParts(new String[]{toHex8Len(rfdbdr)});
        return setCMDArgForIntResult(CommandProt.RFDBDRSET, arg);
    }

    /**
     * Reads configuration id 35 and returns the element at index 1 of the parsed hex list. A
     * non-zero command code is returned as is; a failed parse or cast falls through to 0xFF.
     */
    public int getLowerLimitPower() {
        CfgData cfgData = getCfgParameter(35);
        int code = cfgData.code;
        if (code != 0) return code;
        try {
            return (Integer) HexParser.parseHextoInteger(cfgData.data).get(1);
        } catch (Exception e) {
            logError("getLowerLimitPower parse error: " + e.getMessage());
        }
        return 0xFF;
    }

    /**
     * Writes through setCfgParameter with index 0, id 35 in the second slot and flag 1, the
     * counterpart of the id read in getLowerLimitPower.
     */
    public int setLowerLimitPower(int power) {
        String powerStr = ProtocolReaderManager.getInstance().toHex2Len(power);
        return setCfgParameter(0, 35, powerStr, 1);
    }

    public int getHardwareType() {
        if (!isReaderInit()) return -1;
        return getCMDForInt(CommandProt.HDWANTGET);
    }

    /**
     * These three lookups all key on getModuleType, so they reflect the single module type
     * reported here.
     */
    public List<FrequencyRegion> getFrequencyRegions() {
        return FrequencyRegions.getRegionsForModule(getModuleType());
    }

    public List<CountryCode> getCountryCodes() {
        return CountryCodeLists.getCountriesForModule(getModuleType());
    }

    public List<RfidProfile> getRfidProfiles() {
        return ProfileLists.getProfilesForModule(getModuleType());
    }

    /**
     * Example: a module limit of 33 becomes 30 when either English-system check is true, and stays
     * 33 otherwise. isValidPower checks against HardwareTool instead, so the two limits can
     * differ.
     */
    public int getMaxPower() {
        int powerLimit = DevType.getModuleMaxPower(ProtReader.mReaderType);
        return DevType.isPDASystemEN() || DevType.isPhoneSystemEN(context) ? Math.min(powerLimit, 30) : powerLimit;
    }

    public String getTemperature() {
        if (!isReaderInit()) return "";
        TagResult result = getCMDForBean(CommandProt.GET_TEMP);
        return result.data;
    }

    /**
     * Reads configuration id 8, the same id setCfgByte writes in its second slot; a non-zero code
     * or empty data gives -1.
     */
    public int getFocus() {
        if (!isReaderInit()) return -1;
        CfgData cfgData = getCfgParameter(8);
        if (cfgData.code == 0 && !TextUtils.isEmpty(cfgData.data)) {
            return parseFocus(cfgData.data);
        }
        log("getFocus: failed, code=" + cfgData.code);
        return -1;
    }

    /**
     * Turns a country code into a region through RegionInfoUtils and sets that region with the
     * channel range FrequencyRegion gives for it. An empty or unknown country returns 255 without
     * sending anything. On success the country and region are stored through RgUtils, which
     * getWorkRegion later compares against; with no context they are only logged as missing.
     */
    public int setWorkRegion(String locCounty) {
        log("SetWorkRegion():   CNTY == " + locCounty);
        if (!isReaderInit()) return -1;
        if (locCounty == null || locCounty.isEmpty()) {
            LogUtils.e(TAG, "Invalid country code");
            return 255;
        }
        int region = RegionInfoUtils.getRegion(locCounty);
        if (region == -1) return 255;
        FrequencyRegion regionEnum = FrequencyRegion.fromRegion(region);
        int iRet = setFrequencyRegion(regionEnum.getRegion(), regionEnum.getMinChannelIndex(), regionEnum.getMaxChannelIndex());
        if (iRet == 0) {
            if (this.context != null) {
                RgUtils.setRgInfoByGrip(this.context, locCounty, region);
            } else {
                ErrorCodeMapper.logVerbose("SetWorkRegion()     mContext == null  ");
            }
        }
        log("SetWorkRegion(String):   iRet == " + iRet);
        return iRet;
    }

    /**
     * Sends region, start and end as one dash-joined string, for example arguments 3, 0 and 9
     * become "3-0-9"; an exception leaves the result at -1.
     */
    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if (!isReaderInit()) return -1;
        log("setFrequencyRegion btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
        int iRet = -1;
        try {
            String param = btRegion + "-" + btStartRegion + "-" + btEndRegion;
            Log.v(TAG, "setStandFrequency() : " + param);
            iRet = setCMDForIntResult(CommandProt.SET_FREQUENCY, btRegion + "-" + btStartRegion + "-" + btEndRegion);
            log("setFrequencyRegion:" + iRet);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return iRet;
    }

    /**
     * Returns a WorkRegion only when a country was stored by setWorkRegion and the stored region
     * equals the one the reader reports; a region set directly through setFrequencyRegion that
     * differs from the stored one gives null.
     */
    public WorkRegion getWorkRegion() {
        if (!isReaderInit()) return null;
        RfidDate date = getFrequencyRegionInfo();
        if (date == null) return null;
        byte btRegion = date.getbtRegion();
        String cntyStr = RgUtils.getRgInfoToCNTYByGrip(this.context);
        int grToRegion = RgUtils.getRgInfoToRegionByGrip(this.context);
        if (!TextUtils.isEmpty(cntyStr) && btRegion == grToRegion) {
            return buildWorkRegion(date, cntyStr);
        }
        return null;
    }

    /**
     * Expects the same dash-joined three-number reply that setFrequencyRegion sends; any other
     * field count or a number that fails to parse leaves the result null. Each number is cast to a
     * byte.
     */
    public RfidDate getFrequencyRegionInfo() {
        if (!isReaderInit()) return null;
        log("getFrequencyRegion");
        RfidDate rfidDate = null;
        try {
            TagResult result = getCMDForBean(CommandProt.GET_FREQUENCY);
            String data = result.data;
            if (!TextUtils.isEmpty(data)) {
                String[] strArray = data.split("-");
                if (strArray != null && strArray.length == 3) {
                    rfidDate = new RfidDate();
                    rfidDate.setbtRegion((byte) Integer.parseInt(strArray[0]));
                    rfidDate.setbtFrequencyStart((byte) Integer.parseInt(strArray[1]));
                    rfidDate.setbtFrequencyEnd((byte) Integer.parseInt(strArray[2]));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return rfidDate;
    }

    /**
     * Preset code -1 is what callers see when the reader is not initialised. The id is masked to
     * its low 8 bits, so 0x123 is sent as 0x23.
     */
    public CfgData getCfgParameter(int id) {
        CfgData result = new CfgData();
        result.code = -1;
        if (!isReaderInit()) return result;
        String arg = PacketBuilder.packParts(new String[]{toHex2Len(id & 0xFF)});
        TagResult raw = setCMDArgForBeanResult(CommandProt.GET_CFG_PARAMETER, arg);
        result.code = raw.code;
        result.data = raw.data;
        result.message = raw.message;
        return result;
    }

    /**
     * The len argument lands in the offset slot of buildCfgArgs, so it carries the configuration
     * id, as setLowerLimitPower shows with 35.
     */
    public int setCfgParameter(int index, int len, String value, int flag) {
        if (!isReaderInit()) return -1;
        String arg = buildCfgArgs(index, len, value, flag);
        return setCMDArgForIntResult(CommandProt.SET_CFG_PARAMETER, arg);
    }

    /**
     * Part order is index, masked offset, value and flag; value is passed on unchanged, so it must
     * already be hex text.
     */
    public final String buildCfgArgs(int index, int offset, String value, int flag) {
        return PacketBuilder.packParts(new String[]{
                toHex2Len(index), toHex2Len(offset & 0xFF),
                value, toHex2Len(flag)
        });
    }

    /**
     * Sends one byte as two hex digits with index 0, id 8 and flag 1; only the low 8 bits of value
     * survive the cast.
     */
    public int setCfgByte(int value) {
        if (!isReaderInit()) return -1;
        String hex = ByteUtil.bytes2HexString(new byte[]{(byte) value});
        String arg = buildCfgArgs(0, 8, hex, 1);
        return setCMDArgForIntResult(CommandProt.SET_CFG_PARAMETER, arg);
    }

    /**
     * These limit getters ask nothing of the device: each returns the fixed 261 once the reader is
     * initialised, else -1.
     */
    public int getTagMemoryLimit() {
        if (!isReaderInit()) return -1;
        return 261;
    }

    public int getInventoryLimit() {
        if (!isReaderInit()) return - 1;
        return 261;
    }

    public int getTagBufferLimit() {
        if (!isReaderInit()) return -1;
        return 261;
    }

    public int getAntennaLimit() {
        if (!isReaderInit()) return -1;
        return 261;
    }

    public int getDefaultLimit() {
        return 261;
    }

    /**
     * A positive cached reader type is returned as is; otherwise getReaderType queries the device,
     * which sets the cache.
     */
    public int getReaderTypeCached() {
        if (!isReaderInit()) return 125;
        if (ProtReader.mReaderType > 0) return ProtReader.mReaderType;
        return getReaderType();
    }

    /**
     * Builds a snapshot from cached values only and sends no command, so fields stay empty or -1
     * until getFirmwareVersion or getBaseInfo has filled them.
     */
    public ParterInfo getParterInfo2() {
        ParterInfo parterInfo = new ParterInfo();
        parterInfo.firmare = ProtReader.mfirmareString;
        parterInfo.power = power;
        parterInfo.readerType = ProtReader.mReaderType;
        log("getParterInfo() " + parterInfo.firmare + "   " + parterInfo.power + "   " + parterInfo.readerType);
        return parterInfo;
    }

    /**
     * On a cache miss getReaderType is run only for its side effect of filling the cache. If it
     * still stays empty, a fresh object with code -1 is returned and not cached.
     */
    public ExVersionInfo getExVersionInfo() {
        if (!isReaderInit()) return null;
        ExVersionInfo info = ProtReader.mExVersionInfo;
        if (info != null) return info;
        getReaderType();
        info = ProtReader.mExVersionInfo;
        if (info == null) {
            info = new ExVersionInfo();
            info.code = -1;
        }
        return info;
    }

    /**
     * Writes the fixed default bytes in the same SET_CFG_PARAMETER form that setCfgMask uses;
     * exceptions become 255.
     */
    public int clearCfgMask() {
        if (!isReaderInit()) return -1;
        try {
            return setCfgBytes(getDefaultCfgBytes());
        } catch (Throwable e) {
            logError("clearCfgMask exception: " + e.getMessage());
            return 255;
        }
    }

    /**
     * Read with buildCfgBytes' layout this is type 1, a bit start of 32 (bytes 1 and 2) and a bit
     * length of 0, with no mask bytes.
     */
    public final byte[] getDefaultCfgBytes() {
        byte[] bytes = new byte[4];
        bytes[0] = 1;
        bytes[1] = 0;
        bytes[2] = 32;
        bytes[3] = 0;
        return bytes;
    }

    /**
     * A non-positive cntBit is rejected with 255 before anything is sent. The mask text is padded
     * to whole bytes, framed by buildCfgBytes and written by setCfgBytes.
     */
    public int setCfgMask(int type, int cntArea, int cntBit, String dataArea) {
        if (!isReaderInit()) return -1;
        if (cntBit <= 0) return 255;
        try {
            String mask = padToEvenLength(dataArea);
            byte[] bytes = buildCfgBytes(type, cntArea, cntBit, mask);
            int iRet = setCfgBytes(bytes);
            log("setCfgMask: mem=" + type +
                    ", startAdd=" + cntArea +
                    ", length=" + cntBit +
                    ", iRet=" + iRet);
            return iRet;
        } catch (Throwable e) {
            logError("setCfgMask exception: " + e.getMessage());
            return 255;
        }
    }

    /**
     * Saves the power to preferences on success; setTempOutputPower sends the same command with
     * the temporary flag and saves nothing.
     */
    public int setOutputPower(int power) {
        return applyPower(power, true, "setOutputPower");
    }

    public int setTempOutputPower(int power) {
        return applyPower(power, false, "setTempOutputPower");
    }

    /**
     * Parses the reply into a bean with one value per array. Spacing is scaled up by 125 except
     * when both channel count and spacing are 1, mirroring convertFreSpace; example: reply
     * "2,10,1F4" gives spacing 250, 16 channels and start 500.
     */
    public CustomRegionBean getCustomRegion() {
        if (!isReaderInit()) return null;
        try {
            TagResult result = getCMDForBean(CommandProt.GET_CUSTOM_REGION);
            CustomRegionBean customRegion = parseCustomRegion(result.data);
            if (customRegion == null) {
                log("getCustomRegion fail: null");
                return null;
            }
            log("getCustomRegion: FreSpace=" + customRegion.FreSpace[0] +
                    " FreNum=" + customRegion.FreNum[0] +
                    " StartFre=" + customRegion.StartFre[0]);
            if (customRegion.FreNum[0] == 1 && customRegion.FreSpace[0] == 1) return customRegion;
            customRegion.FreSpace[0] *= 125;
            return customRegion;
        } catch (Throwable e) {
            logError("getCustomRegion exception: " + e.getMessage());
            return null;
        }
    }

    /**
     * Validates the parameters and converts spacing before sending; either failure returns 255
     * with no command. Country, band, converted spacing and channel count go in 2-length hex and
     * the start frequency in 8-length hex.
     */
    public int setCustomRegion(int country, int band, int frequencySpacing, int channelQuantity, int startFrequency) {
        if (!isReaderInit()) return - 1;
        log("setCustomRegion flags:" + country +
                " band:" + band +
                " freSpace:" + frequencySpacing +
                " freNum:" + channelQuantity +
                " startFre:" + startFrequency);
        if (!isValidCustomRegion(startFrequency, channelQuantity, frequencySpacing)) {
            log("setCustomRegion: parameters is invalid");
            return 255;
        }
        // Example: spacing 250 with 4 channels is sent as 2, while spacing 100 is not a multiple
        // of 125 and is rejected.
        int converted = convertFreSpace(frequencySpacing, channelQuantity);
        if (converted < 0) return 255;
        try {
            String arg = PacketBuilder.packParts(new String[]{
                    toHex2Len(country),
                    toHex2Len(band),
                    toHex2Len(converted),
                    toHex2Len(channelQuantity),
                    toHex8Len(startFrequency)
            });
            int iRet = setCMDArgForIntResult(CommandProt.SET_CUSTOM_REGION, arg);
            log("setCustomRegion: iRet:" + iRet);
            return iRet;
        } catch (Throwable e) {
            logError("setCustomRegion exception: " + e.getMessage());
            return 255;
        }
    }

    /**
     * Copies the band and channel bounds from the reader's reply and pairs them with the stored
     * country code.
     */
    public final WorkRegion buildWorkRegion(RfidDate rfidDate, String cnty) {
        WorkRegion workRegion = new WorkRegion();
        workRegion.setBand(rfidDate.getbtRegion());
        workRegion.setMaxfre(rfidDate.getbtFrequencyEnd());
        workRegion.setMinfre(rfidDate.getbtFrequencyStart());
        workRegion.setCountryCode(CountryCode.fromCode(cnty));
        return workRegion;
    }

    /**
     * The application context is kept so the singleton holds no shorter-lived context; methods
     * that use preferences or RgUtils read this field, so it must be set before them.
     */
    public void initContext(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Splits the reply into length-prefixed hex fields and decodes each to text. By position: 0 is
     * the version, 1 power, 2 region, 3 frequency end and 4 frequency start. Only the version and
     * power leave this method: the version goes to the firmware cache and the power to the power
     * field. Any exception gives an empty string.
     */
    public final String parseFirmwareInfo(String rawData) {
        try {
            List<String> fields = ResponseParser.splitLengthPrefixed(rawData);
            RfidDate rfidDate = new RfidDate();
            String firmware = "";
            // A field that fails to decode is skipped but still uses up its index, so later fields
            // keep their positions; non-numeric text becomes 0.
            for (int i = 0; i < fields.size(); i++) {
                String value = hexToString(fields.get(i));
                if (value == null) continue;
                switch (i) {
                    case 0:
                        // Every "V" is removed, not only a leading one, so "V1.2" becomes "1.2".
                        firmware = value.replace("V", "");
                        rfidDate.setVersion(firmware);
                        break;
                    case 1:
                        rfidDate.setPower(parseIntOr(value, 0));
                        break;
                    case 2:
                        rfidDate.setbtRegion((byte) parseIntOr(value, 0));
                        break;
                    case 3:
                        rfidDate.setbtFrequencyEnd((byte) parseIntOr(value, 0));
                        break;
                    case 4:
                        rfidDate.setbtFrequencyStart((byte) parseIntOr(value, 0));
                        break;
                }
            }
            if (!TextUtils.isEmpty(firmware)) {
                ProtReader.mfirmareString = firmware;
                checkFirmwareVersion(firmware);
            }
            // Assigned even when no field 1 was present, overwriting whatever the field held
            // before.
            power = rfidDate.getPower();
            return firmware;
        } catch (Exception e) {
            Log.e(TAG, "parseFirmwareInfo error: " + e.getMessage());
            return "";
        }
    }

    /**
     * Parses the version text as a number for later numeric comparison, for example "1.25" becomes
     * 1.25; text that is not a number is printed and leaves the previous value.
     */
    public final void checkFirmwareVersion(String firmware) {
        log("      checkVersion() --> firmare == " + firmware);
        if (!TextUtils.isEmpty(firmware)) {
            try {
                ProtReader.mfirmare = Double.valueOf(firmware);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Frames a mask as type, 16-bit bit start, 8-bit bit length and then the mask bytes, where
     * area and bit counts are in units of 4 bits. Example: type 1, cntArea 2, cntBit 6 and
     * "ABCDEF" give bytes 1, 0, 8, 24, AB, CD, EF. Only the low 8 bits of the bit length are kept.
     */
    public final byte[] buildCfgBytes(int type, int cntArea, int cntBit, String dataArea) {
        int cntBitStart = cntArea * 4;
        int cntBitlen = cntBit * 4;
        byte[] maskBytes = ByteUtil.hexStringToBytes(dataArea);
        // Bytes needed to hold the bit length, rounded up: 24 bits need 3 bytes and 12 bits need
        // 2.
        int maskByteLen = (cntBitlen + 7) / 8;
        byte[] bytes = new byte[maskBytes.length + 4];
        bytes[0] = (byte) type;
        bytes[1] = (byte) (cntBitStart >> 8);
        bytes[2] = (byte) (cntBitStart & 0xFF);
        bytes[3] = (byte) cntBitlen;
        // At most maskByteLen bytes are copied; the array is still sized by the full mask, so
        // extra trailing positions stay zero.
        if (maskBytes.length > 0) {
            System.arraycopy(maskBytes, 0, bytes, 4, Math.min(maskByteLen, maskBytes.length));
        }
        return bytes;
    }

    /**
     * Sends the framed bytes as configuration index 1, id 11, with the byte count in the flag
     * slot.
     */
    public final int setCfgBytes(byte[] bytes) {
        String arg = PacketBuilder.packParts(new String[]{
                toHex2Len(1),
                toHex2Len(11),
                ByteUtil.bytes2HexString(bytes),
                toHex2Len(bytes.length)
        });
        return setCMDArgForIntResult(CommandProt.SET_CFG_PARAMETER, arg);
    }

    /**
     * Accepts 0 up to HardwareTool's limit, and on an English PDA system also at most 30; example:
     * 31 with a limit of 33 passes elsewhere but fails there.
     */
    public final boolean isValidPower(int power) {
        int maxPower = HardwareTool.getPowerLimit();
        if (power < 0 || power > maxPower) {
            log("isValidPower: invalid power=" + power + ", max=" + maxPower);
            return false;
        }
        if (DevType.isPDASystemEN() && power > 30) return false;
        return true;
    }

    /**
     * Takes the first byte of field 1 as a signed value, so results range from -128 to 127; fewer
     * than two fields or an empty byte array gives -1.
     */
    public final int parseFocus(String rawResult) {
        try {
            List<String> fields = ResponseParser.splitLengthPrefixed(rawResult);
            if (fields.size() < 2) return -1;
            byte[] focusBytes = ByteUtil.hexStr2Bytes(fields.get(1));
            if (focusBytes == null || focusBytes.length <= 0) return -1;
            int focus = focusBytes[0];
            log("getFocus: " + focus);
            return focus;
        } catch (Exception e) {
            Log.e(TAG, "parseFocusResult error: " + e.getMessage());
            return -1;
        }
    }

    /**
     * Decodes hex text to bytes and then to a string with the platform charset; any failure gives
     * null, which callers treat as skip.
     */
    public final String hexToString(String hex) {
        try {
            return new String(ByteUtil.hexStr2Bytes(hex));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only NumberFormatException is caught; a null value also throws that, so it too gets the
     * default.
     */
    public final int parseIntOr(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * Expects "version,type" with exactly two parts, for example "V1.2,TYPE5" caches version "1.2"
     * with type 5 and code 0. The reader type is set to 125 whatever the type text, and the
     * version info is cached only when its text is non-empty.
     */
    public final int parseExVersion(String exVerInfo) {
        String[] result = exVerInfo.split(",");
        if (result == null) return 125;
        if (result.length != 2) return 125;
        ExVersionInfo versionInfo = new ExVersionInfo();
        versionInfo.code = -1;
        String version = result[0];
        if (!TextUtils.isEmpty(version)) {
            versionInfo.versionInfo = version.replace("V", "");
        }
        versionInfo.type = parseTypeCode(result[1]);
        ProtReader.mReaderType = 125;
        if (!TextUtils.isEmpty(versionInfo.versionInfo)) {
            versionInfo.code = 0;
            ProtReader.mExVersionInfo = versionInfo;
        }
        return 125;
    }

    /**
     * Expects exactly three comma-separated hexadecimal fields: spacing, channel count and start
     * frequency; empty input, a different field count or bad hex gives null.
     */
    public final CustomRegionBean parseCustomRegion(String rawData) {
        if (TextUtils.isEmpty(rawData)) return null;
        String[] parts = rawData.split(",");
        if (parts.length != 3) return null;
        try {
            CustomRegionBean bean = new CustomRegionBean();
            bean.FreSpace = new int[]{Integer.parseInt(parts[0], 16)};
            bean.FreNum = new int[]{Integer.parseInt(parts[1], 16)};
            bean.StartFre = new int[]{Integer.parseInt(parts[2], 16)};
            return bean;
        } catch (NumberFormatException e) {
            logError("parseCustomRegionResult error: " + e.getMessage());
            return null;
        }
    }

    /**
     * The pair 1 and 1 passes through unchanged; otherwise spacing must divide by 125 and is sent
     * as that multiple, and -1 marks rejection.
     */
    public final int convertFreSpace(int frequencySpacing, int channelQuantity) {
        if (frequencySpacing == 1 && channelQuantity == 1) {
            return frequencySpacing;
        } else if (frequencySpacing % 125 != 0) {
            log("setCustomRegion: freSpace must be multiple of 125");
            return -1;
        }
        return frequencySpacing / 125;
    }

    /**
     * All three values must be positive and the channel count at most 60.
     */
    public final boolean isValidCustomRegion(int freStart, int num, int freSpace) {
        return freStart > 0 && num > 0 && freSpace > 0 && num <= 60;
    }

    /**
     * Shared by both power setters. An invalid power returns 255 before anything is sent; example:
     * 20 sent as temporary becomes 148. The value goes out as decimal text, and preferences change
     * only for a successful permanent set.
     */
    public final int applyPower(int power, boolean setForever, String operationName) {
        if (!isReaderInit()) return -1;
        if (!isValidPower(power)) return 255;
        // the high bit marks a temporary power that is not saved
        int modPower = setForever ? power : (power | 0x80);
        int iRet = setCMDForIntResult(CommandProt.SET_POWER, String.valueOf(modPower));
        if (iRet == 0) {
            if (setForever) {
                SharedPreferencesUtils.putInt(context, SPKey.GRIP_POWER, power);
            }
            log(operationName + ": " + power + ", iRet:" + iRet);
        } else {
            logError(operationName + ": " + power + ", iRet:" + iRet);
        }
        return iRet;
    }

    /**
     * Appends one '0' to odd-length hex so it fills whole bytes, for example "ABC" becomes "ABC0";
     * null becomes empty.
     */
    public final String padToEvenLength(String value) {
        if (value == null) return "";
        if (value.length() % 2 != 0) value += '0';
        return value;
    }

    /**
     * True when the text contains either acknowledgement marker "?AK" or "!AK".
     */
    public final boolean isAckResponse(String detail) {
        return detail != null && (detail.contains("?AK") || detail.contains("!AK"));
    }

    /**
     * Routes one incoming result by its res03 text. Empty text is logged and dropped.
     */
    public void dispatchResult(ResultBean resultBean) {
        String detail = resultBean.res03;
        log("" + detail);
        if (TextUtils.isEmpty(detail)) {
            LogUtils.d(TAG, "return  res : " + detail);
            return;
        }
        // In test mode the text is stored under the test type and the acknowledgement filter is
        // not applied.
        if (ProExtraManager.getInstance().isTestFlag) {
            ProExtraManager.getInstance();
            ContentCache.put2(ProExtraManager.TYPE_TEST, detail);
        } else {
            // Acknowledgements are dropped here, so only other replies reach RemoteCommandUtils.
            if (isAckResponse(detail)) {
                log("-- invalid --");
                return;
            }
            LogUtils.d(TAG, "dealCMD  : " + resultBean);
            RemoteCommandUtils.dealCommand(resultBean);
        }
    }

    public void enableLog(boolean enable) {
        LogUtils.enableLog(enable);
    }

    /**
     * The reader type and base info always take the new values, but power keeps any earlier value
     * and is filled from base info only while still -1.
     */
    public final void storeBaseInfo(BaseInfo info) {
        ProtReader.mBaseInfo = info;
        ProtReader.mReaderType = info.readType;
        if (power == -1) {
            power = info.power;
        }
        updateVersionInfo(info);
    }

    /**
     * Replaces the extended version info with type 7 and code 0, and points the firmware and
     * version caches at the module version. The details text is replaced only when the new one is
     * non-empty. Running after parseFirmwareInfo, this overwrites the firmware string it cached.
     */
    public final void updateVersionInfo(BaseInfo info) {
        ExVersionInfo versionInfo = new ExVersionInfo();
        versionInfo.type = 7;
        versionInfo.versionInfo = String.valueOf(info.RFIDExVer);
        versionInfo.code = 0;
        ProtReader.mExVersionInfo = versionInfo;
        ProtReader.EX10ChipFirmware = String.valueOf(info.RFIDExVer);
        String moduleVersion = String.valueOf(info.RFIDModuleVer);
        ProtReader.mfirmareString = moduleVersion;
        ProtReader.mRFIDVersion = moduleVersion;
        if (!TextUtils.isEmpty(info.RFIDModuleVerStr)) {
            ProtReader.mRFIDVersionDetails = info.RFIDModuleVerStr;
        }
        // Refreshes the numeric firmware value from the module version just stored.
        checkFirmwareVersion(moduleVersion);
    }
}
