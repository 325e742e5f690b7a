/*
 * Reads and changes the settings of an RFID reader through the native library handle Reader.RRlib.
 * It covers frequency region, output power, profile, query memory bank, raw config parameters and
 * masks, baud rate and antenna check. Device calls are gated by isInitialized, which asks
 * RfidConnectionManager whether the reader is ready; integer methods then generally give -1 when
 * it is not, 0xff when the call throws, and otherwise the device code, where 0 means success.
 * Reader type, chip type and firmware version are cached in static Reader fields by getModuleType,
 * getReaderType, getExVersionInfo and getFirmwareVersion. Power scaling and the profile path read
 * those caches, so the lookups should run first. Successful writes are mirrored into the library's
 * InventoryConfig and, for lasting settings, into SharedPreferences through the context given to
 * setContext.
 */
package app.rfid2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.CfgData;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ExVersionInfo;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.QueryMemBank;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.bean.enums.SESSION;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.rfid.util.RfidErrorConstants;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.HardwareTool;
import com.obrovik.usdk.util.RegionInfoUtils;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.RgUtils;
import com.obrovik.usdk.util.log.LogUtils;

import app.reader.InventoryConfig;
import app.reader.TagEntry;
import app.region.CountryCodeLists;
import app.region.FrequencyRegions;
import app.region.IpAddress;
import app.region.ProfileLists;
import app.region.ErrorCodeMapper;

import java.util.List;

/**
 * Process-wide singleton obtained through getInstance; apart from context and power, the state it
 * works on lives in the static Reader fields and the library's InventoryConfig.
 */
public class RfidSettingsManager {
    
    /**
     * Must stay volatile so that the double-checked locking in getInstance never hands another
     * thread a reference to a half-built object.
     */
    public static volatile RfidSettingsManager instance;
    /**
     * Needed by every SharedPreferencesUtils and RgUtils call; while it is null those calls
     * receive null, and setWorkRegionByCountry skips saving its region info.
     */
    public Context context;
    /**
     * Stays -1 until getFirmwareVersion reads the parameters successfully; afterwards it holds the
     * last power byte reported by the device, which getReaderInfo returns.
     */
    public int power = -1;
    
    /**
     * The outer null check avoids taking the lock once the instance exists. The inner check, made
     * under the class lock, stops two threads that both saw null from each building an instance.
     */
    public static RfidSettingsManager getInstance() {
        if (instance == null) {
            synchronized (RfidSettingsManager.class) {
                if (instance == null) {
                    instance = new RfidSettingsManager();
                }
            }
        }
        return instance;
    }
    
    public void setContext(Context context) {
        // Keeping only the application context means the singleton does not hold on to a
        // shorter-lived context such as an activity; passing null clears it.
        this.context = context != null ? context.getApplicationContext() : null;
    }

    public int setFrequencyRegion(int btRegion, int btStartRegion, int btEndRegion) {
        if (!isInitialized()) return -1; 
        try {
            int iRet;
            // Region codes up to 15 go through the plain call, and higher codes go through the
            // extended call. getFrequencyRegion reads the extended values back when the device
            // reports region 0x0F.
            if (btRegion <= 15) {
                // The library takes the end channel before the start channel, so the arguments are
                // swapped relative to this method's own parameter order.
                iRet = Reader.RRlib.setFrequencyRegion((byte) btRegion, (byte) btEndRegion, (byte) btStartRegion);
            } else {
                // The extended call gets a leading 0x00 argument, then the same region, end and
                // start bytes as the plain call.
                iRet = Reader.RRlib.setExtFrequencyRegion(0x00, (byte) btRegion, (byte) btEndRegion, (byte) btStartRegion);
            }
            if (iRet != 0) {
                ErrorCodeMapper.logDebug("setFrequencyRegion" + ":" + iRet + "    btRegion:" + btRegion + ", btStartRegion:" + btStartRegion + ", btEndRegion:" + btEndRegion);
            }
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set frequency region exception\uff1a" + e);
        }
        // Reached only when the library call throws, so 0xff here means an exception rather than a
        // device error code.
        return 0xff;
    }

    /**
     * Writes configuration parameter 0x23 with the value as a two-digit hex string.
     */
    public int setFrequencyRegionHex(int hex) {
        // The int is passed through toHex2Len, and setCfgParameter turns that hex string back into
        // bytes before it is sent. Config number 0 and length byte 0x23 are what reach
        // sendCommand, with filter index 1.
        return setCfgParameter(0, 0x23,
            ProtocolReaderManager.getInstance().toHex2Len(hex), 1);
    }

    public String getFirmwareVersion() {
        // When the reader is not ready this returns null, but a failed device read returns an
        // empty string, so callers must handle both.
        if (!isInitialized()) return null;
        try {
            String Version = "";
            byte pbtFwVersionH[] = new byte[2];
            byte pbtOPower[] = new byte[1];
            byte pbtOFreRegion[] = new byte[1];
            byte pbtOFreEndRegion[] = new byte[1];
            byte pbtOFreStartRegion[] = new byte[1];

            // Each array is an out-parameter of one byte (two for the version); only the version
            // and power are used here, and the region values are ignored.
            int iRet = Reader.RRlib.getReaderParameters(pbtFwVersionH, pbtOPower, pbtOFreRegion, pbtOFreEndRegion, pbtOFreStartRegion);
            if (iRet != 0x00) { // Fail
                return Version;
            } else {  // Success
                power = pbtOPower[0];
                // Only power readings from 0 to 33 are copied into the inventory settings, so an
                // out-of-range or negative byte updates the power field but not the scan
                // parameter.
                if (power >= 0 && power <= 33) {
                    InventoryConfig Configuration = Reader.RRlib.getSettings();
                    Configuration.scanParam = power;
                    Reader.RRlib.setSettings(Configuration);
                }

                // Masking with 0xff makes the version bytes unsigned before formatting, so a byte
                // of 0x85 becomes 133 rather than -123.
                String firmareString = formatVersion(pbtFwVersionH[0] & 0xff, pbtFwVersionH[1] & 0xff);
                // The string and its parsed double are cached in Reader, and isExtendedChip later
                // compares that double against 2.0.
                Reader.mfirmareString = firmareString;
                checkVersion(firmareString);
                return firmareString;
            }
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "getFirmwareVersion exception", throwable);
            return "";
        }
    }

    /**
     * Chip types 3, 5, 7 and 9 use a step of 125 and every other type uses 100. The same set of
     * types is tested in isHighPowerChip, so the two must be kept in step.
     */
    public final int getPowerScale() {
        boolean isExtendedModule = Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 ||
                Reader.EX10ChipType == 7 || Reader.EX10ChipType == 9;
        return isExtendedModule ? 125 : 100;
    }

    /**
     * Converts a scaled frequency spacing into device steps. With a scale of 100, 500 gives 5
     * while 250 gives -1 because it is not an exact multiple. setCustomRegion only passes positive
     * values, so -1 here always means rejection.
     */
    public final int scaleToStep(int scaledValue) {
        int scale = getPowerScale();
        if ((scaledValue % scale) != 0) {
            ErrorCodeMapper.logDebug("setCustomRegion The parameter needs to be an integer multiple of " + scale);
            return -1;
        }
        
        return scaledValue / scale;
    }

    public ModuleType getModuleType() {
        if (!isInitialized()) {
            LogUtils.e("RFIDSettingsManager", "Reader not initialized");
            return null;
        }
        try {
            // Reader type is cached in Reader.mReaderType and fetched from the device only while
            // the cache is zero or negative.
            if (Reader.mReaderType <= 0) {
                Reader.mReaderType = Reader.RRlib.getReaderType();
            }

            if (Reader.mReaderType <= 0) {
                return null;
            }

            // Use DevType for module type detection
            if (DevType.isEx7Mode(Reader.mReaderType)) {
                return ModuleType.MODULE_U5;
            } else if (DevType.isEx5Mode(Reader.mReaderType)) {
                return ModuleType.MODULE_U4;
            } else if (DevType.isEx3Mode(Reader.mReaderType)) {
                return ModuleType.MODULE_U3;
            } else if (DevType.isR2000Mode(Reader.mReaderType)) {
                return ModuleType.MODULE_U2;
            } else if (DevType.isM100Module(Reader.mReaderType)) {
                return ModuleType.MODULE_U1;
            } else {
                Log.d("RFIDSettingsManager", "getModuleType: " + Reader.mReaderType);
                return ModuleType.MODULE_OTHER;
            }
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Get module type exception: " + e.getMessage());
        }
        return null;
    }

    public List<CountryCode> getSupportedCountryCodes() {
        // getModuleType returns null when the reader is not ready or the type is unknown, and that
        // null is passed on to the list lookup as is.
        ModuleType moduleType = getModuleType();
        return CountryCodeLists.getCountriesForModule(moduleType);
    }

    public List<FrequencyRegion> getSupportedFrequencyRegions() {
        ModuleType moduleType = getModuleType();
        return FrequencyRegions.getRegionsForModule(moduleType);
    }

    public int getMaxOutputPower() {
        // Works from the cached reader type without an initialization check, so it reflects
        // whatever getModuleType or getReaderType last stored; the PDA system check caps the
        // result at 30.
        int maxPower = DevType.getModuleMaxPower(Reader.mReaderType);
        return DevType.isPDASystemEN() ? Math.min(maxPower, 30) : maxPower;
    }

    public WorkRegion getWorkRegion() {
        if (!isInitialized()) return null;
        // Requires the live region to match the region saved by setWorkRegionByCountry. A missing
        // saved country, or a region changed by another path such as setFrequencyRegion, gives
        // null rather than a partial WorkRegion.
        RfidDate vals =  getFrequencyRegion();
        if(vals == null)
            return null;
        byte region = vals.getbtRegion();
        String cntryCode = RgUtils.getRgInfoToCNTY(context);
        int nRegion = RgUtils.getRgInfoToRegion(context);
        if(TextUtils.isEmpty(cntryCode))
            return null;
        // The byte region is widened with its sign before the comparison with the saved int, which
        // matters only for region codes above 127.
        if(region!=nRegion)
            return null;
        WorkRegion wr = new WorkRegion();
        wr.setBand(region);
        wr.setMaxfre(vals.getbtFrequencyEnd());
        wr.setMinfre(vals.getbtFrequencyStart());
        wr.setCountryCode(CountryCode.fromCode(cntryCode));
        return wr;
    }

    public List<RfidProfile> getSupportedProfiles() {
        ModuleType moduleType = getModuleType();
        return ProfileLists.getProfilesForModule(moduleType);
    }

    public String getReaderTemperature() {
        if (!isInitialized()) return null;
        try {
            // The temperature string is returned exactly as the library gives it; a throw is
            // logged and yields null.
            return Reader.RRlib.getTemperature();
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "getReaderTemperature exception", throwable);
        }
        return null;
    }

    public RfidDate getFrequencyRegion() {
        if (!isInitialized()) {
            LogUtils.e("RFIDSettingsManager", "Reader not initialized");
            return null;
        }
        try {
            RfidDate data = null;

            byte pbtFwVersionH[] = new byte[2];
            byte pbtOPower[] = new byte[1];
            byte pbtOFreRegion[] = new byte[1];
            byte pbtOFreEndRegion[] = new byte[1];
            byte pbtOFreStartRegion[] = new byte[1];

            // Same parameter read as getFirmwareVersion, but no cached state is changed here.
            int iRet = Reader.RRlib.getReaderParameters(pbtFwVersionH, pbtOPower, pbtOFreRegion, pbtOFreEndRegion, pbtOFreStartRegion);
            if (iRet != 0x00) { // Fail
                ErrorCodeMapper.logDebug("getFrequencyRegion  " + iRet);
                return null;
            }

            // Region 0x0F: read the region and channel range separately
            byte dDFreRegion = pbtOFreRegion[0];
            // Region 0x0F means the plain read does not carry the actual region, so fresh arrays
            // receive the region and channel range from the extended read. The original byte stays
            // in dDFreRegion for the log line.
            if (dDFreRegion == 0x0F) {
                pbtOFreRegion = new byte[1];
                pbtOFreEndRegion = new byte[1];
                pbtOFreStartRegion = new byte[1];
                iRet = Reader.RRlib.getExtFrequencyRegion(pbtOFreRegion, pbtOFreEndRegion, pbtOFreStartRegion);
                if (iRet != 0x00) { // Fail
                    ErrorCodeMapper.logDebug("getFrequencyRegion  ext  " + iRet);
                    return null;
                }
            }

            data = new RfidDate();
            data.setbtRegion(pbtOFreRegion[0]);
            // The work antenna is not read from the device; the constant 0xaa is stored in every
            // result.
            data.setbtWorkAntenna((byte) 0xaa);
            data.setbtFrequencyStart(pbtOFreStartRegion[0]);
            data.setbtFrequencyEnd(pbtOFreEndRegion[0]);
            // Unlike getFirmwareVersion, this uses the unpadded format with the raw signed bytes,
            // so version bytes 3 and 5 give "3.5" here but "3.05" there.
            data.setVersion(formatVersionShort(pbtFwVersionH[0], pbtFwVersionH[1]));
            data.setPower(pbtOPower[0]);

            LogUtils.v("RFIDSettingsManager", "getFrequencyRegion  Version : " + data.getVersion() + "," + dDFreRegion + "," + pbtOFreRegion[0]);

            return data;
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "getFrequencyRegion exception", throwable);
            return null;
        }
    }

    /**
     * Joins the two numbers with a dot and no padding, so (2, 1) gives "2.1"; callers that pass
     * raw bytes above 127 get negative parts.
     */
    public final String formatVersionShort(int majorArg, int minorArg) {
        String firmareString = majorArg + ".";
        int firmareDiv10 = minorArg;
        firmareString += "" + firmareDiv10;
        return firmareString;
    }

    public final String formatVersion(int major, int minor) {
        // Minor values below 10 get a leading zero, so (3, 5) gives "3.05" and (3, 12) gives
        // "3.12"; this keeps the Double parse in checkVersion ordering versions correctly.
        return major + "." + (minor < 10 ? "0" + minor : String.valueOf(minor));
    }

    /**
     * An empty string leaves Reader.mfirmare unchanged, and a string that does not parse is only
     * logged, so the previously stored version is kept.
     */
    public final void checkVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            try {
                Reader.mfirmare = Double.valueOf(version);
            } catch (Exception e) {
                LogUtils.e("RFIDSettingsManager", "checkVersion parse exception", e);
            }
        }
    }

    public int checkReady() {
        if (!isInitialized()) return -1;
        return 0;
    }

    public int getVersionCode() {
        // The constant is returned only while the reader is ready; otherwise -1.
        return isInitialized() ? 261 : -1;
    }

    public int getReaderType() {
        if (!isInitialized()) return -1;
        // Always queries the device and overwrites the cached type, unlike getModuleType, which
        // queries only while the cache is not positive.
        return Reader.mReaderType = Reader.RRlib.getReaderType();
    }

    public String getExFirmwareVersion() {
        if (!isInitialized()) return null;
        try {
            // Refreshes the cache only when it is exactly -1; a zero cache is used as is for the
            // mode check.
            if (Reader.mReaderType == -1)
                Reader.mReaderType = Reader.RRlib.getReaderType();
            if (!DevType.isExMode(Reader.mReaderType)) {
                return "";
            }
            byte[] info = new byte[256];
            int iRet = Reader.RRlib.getExFirmwareVersion(info);

            if (iRet == 0x00) {
                // Only bytes 1 to 4 of the 256-byte reply are used; byte 0 is skipped and the four
                // bytes are formatted by IpAddress.formatIp.
                return IpAddress.formatIp(info[1], info[2], info[3], info[4]);
            }
            LogUtils.d("RFIDSettingsManager", "ExFW :" + iRet);

        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "getFirmwareVersion exception", throwable);
        }
        return "";
    }

    public ExVersionInfo getExVersionInfo() {
        ExVersionInfo exVersionInfo = new ExVersionInfo();
        exVersionInfo.code = -1;
        if (!isInitialized()) return exVersionInfo;
        // Relies on the cached reader type without refreshing it, so getReaderType or
        // getModuleType should run first, or this returns code -1.
        if (!DevType.isExMode(Reader.mReaderType)) {
            return exVersionInfo;
        }
        byte pver[] = new byte[2];
        byte[] ptype = new byte[1];
        int iRet = Reader.RRlib.getExVersion(pver, ptype);
        exVersionInfo.code = iRet;
        if (iRet == 0x00) {
            exVersionInfo.versionInfo = formatVersionShort(pver[0], pver[1]);
            exVersionInfo.type = ptype[0];
            // A successful read updates the chip type and chip firmware shared through Reader,
            // which getPowerScale, isHighPowerChip and isExtendedChip then read.
            Reader.EX10ChipType = exVersionInfo.type;
            Reader.EX10ChipFirmware = exVersionInfo.versionInfo;
        }
        return exVersionInfo;
    }

    public final boolean isInitialized() {
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    public final boolean isValidPower(int power){
        // Valid power runs from 0 to the hardware limit inclusive, and PDA systems are further
        // capped at 30. With a limit of 33 on such a system, 31 is rejected while 30 passes.
        int maxPower = HardwareTool.getPowerLimit();
        if(power < 0 || power > maxPower){
            ErrorCodeMapper.logVerbose("isValidPower: invalid power=" + power + ", max=" + maxPower);
            return false;
        }
        if(DevType.isPDASystemEN() && power > 30){
            return false;
        }
        return true;
    }

    public ParterInfo getReaderInfo(){
        ParterInfo parterInfo = new ParterInfo();
        // Reports cached values only and makes no device call, so fields stay at their initial
        // values until getFirmwareVersion and a reader-type lookup have run.
        parterInfo.firmare = Reader.mfirmareString;
        parterInfo.power = power;
        parterInfo.readerType = Reader.mReaderType;
        ErrorCodeMapper.logVerbose("getParterInfo() " + parterInfo.firmare + "   "
                + parterInfo.power + "   " + parterInfo.readerType);
        return parterInfo;
    }

    public int getOutputPower() {
        if (!isInitialized()) return -1;
        try {
            byte pbtFwVersionH[] = new byte[2];
            byte pbtOPower[] = new byte[1];
            byte pbtOFreRegion[] = new byte[1];
            byte pbtOFreEndRegion[] = new byte[1];
            byte pbtOFreStartRegion[] = new byte[1];

            int iRet = Reader.RRlib.getReaderParameters(pbtFwVersionH, pbtOPower, pbtOFreRegion, pbtOFreEndRegion, pbtOFreStartRegion);
            if (iRet == 0x00) { // Success
                // The power byte is signed, so a reading above 127 would come back negative.
                return pbtOPower[0];
            } else // Fail
            {
                ErrorCodeMapper.logDebug("getOutputPower" + "  iRet : " + iRet);
                // Negative library codes are passed through, and any positive failure code is
                // folded into -1; 0xff means the call threw.
                return iRet < 0 ? iRet : -1;
            }
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Get output power exception: " + e.getMessage());
            return 0xff;
        }
    }

    /**
     * Applies power without saving it to preferences, and always with the 0x80 flag set in the
     * byte sent to the device.
     */
    public int setTempOutputPower(int btTempOutputPower) {
        return applyOutputPower(btTempOutputPower, false, "setTempOutputPower");
    }

    /**
     * Applies power and saves it to preferences on success; the byte is sent without the flag only
     * when the hardware supports writing power.
     */
    public int setOutputPower(int power) {
        return applyOutputPower(power, true, "setOutputPower");
    }

    public final int applyOutputPower(int power, boolean persist, String operation) {
        if (!isInitialized()) return -1;
        // An invalid power returns 0xff before any device call, the same code used for exceptions.
        if (!isValidPower(power)) {
            return 0xff;
        }

        try {
            byte powerByte;
            // The high bit acts as a marker on the power byte. With power 30, a persistent write
            // on capable hardware sends 0x1E, and every other case sends 0x9E.
            if (persist && HardwareTool.getWritePowerHardware()) {
                powerByte = (byte) (power);
            } else {
                powerByte = (byte) (power | 0x80);
            }

            int iRet = Reader.RRlib.setMode(powerByte);
            // Inventory settings and preferences are updated only after the device accepts the
            // value, so a failed write leaves both untouched.
            if (iRet == 0x00) { 
                setConfigOutputPower(power);
                if (persist) {
                    SharedPreferencesUtils.putInt(context, SPKey.POWER, power);
                }
            } else { 
                ErrorCodeMapper.logDebug(operation + ":" + power + ", iRet:" + iRet);
            }

            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", operation + " exception: " + e.getMessage());
        }
        return 0xff;
    }

    public final void setConfigOutputPower(int outputPower) {
        // Reads, changes and writes back the whole library settings object, so it only changes
        // scanParam.
        InventoryConfig Configuration = Reader.RRlib.getSettings();
        Configuration.scanParam = outputPower;
        Reader.RRlib.setSettings(Configuration);
    }

    public int getTempOutputPower() {
        // Reads config parameter 0x23. The hex string returned is parsed as hex, so a reply
        // such as "1A" gives 26.
        CfgData cfgData = getCfgParameter2(0x23);
        // Any non-zero code is returned as is, such as -1 when the reader is not ready or 0xff on
        // an exception in getCfgParameter2.
        if (cfgData.code == 0) {
            try {
                return Integer.parseInt(cfgData.data, 16);
            } catch (Exception e) {
                return 0xff;
            }
        }
        return cfgData.code;
    }

    public QueryMemBank getQueryMemBank() {
        ErrorCodeMapper.logVerbose("getQueryMode");
        // Decodes the library's current inventory settings without checking that the reader is
        // ready. Mode values not listed below leave the result null.
        InventoryConfig actConfig = Reader.RRlib.getSettings();
        QueryMemBank memBank = null;
        switch (actConfig.mode) {
            // Searches tagEntries for the first type-3 entry and uses its value and length as the
            // user-bank address and length; with no such entry both stay 0. setQueryMemBank writes
            // this entry with mode 0x12, which equals 18.
            case 18:     // TID + EPC  + User
                int userAddr = 0;
                byte userLen = 0;
                if (actConfig.tagEntries != null && !actConfig.tagEntries.isEmpty()) {
                    for (int i = 0; i < actConfig.tagEntries.size(); i++) {
                        if (actConfig.tagEntries.get(i).type == 3) { 
                            userAddr = actConfig.tagEntries.get(i).value;
                            userLen = actConfig.tagEntries.get(i).length;
                            break;
                        }
                    }
                }
                memBank = QueryMemBank.EPC_TID_USER;
                // QueryMemBank is an enum, so the address and length are set on the shared
                // constant itself and are visible to every other holder of that constant until the
                // next call changes them.
                memBank.setStartAddress(userAddr);
                memBank.setReadLength(userLen);
                break;
            case 8:
                memBank = QueryMemBank.BID;
                break;
            case 0:   // query EPC
                memBank = QueryMemBank.EPC;
                break;
            case 2:   // Query FastTID
                memBank = QueryMemBank.FASTTID;
                break;
            case 1:   // mixed Query
                // In mixed mode the session field selects the second bank: 0 is Reserved, 1 is
                // EPC, 2 is TID and 3 is User. Any other session value returns null.
                switch (actConfig.session) {
                    case 0x00:    // EPC + Reserved
                        memBank = QueryMemBank.EPC_RESERVED;
                        memBank.setStartAddress(actConfig.offset);
                        memBank.setReadLength(actConfig.readCount);
                        break;
                    case 0x01:    // EPC + EPC
                        memBank = QueryMemBank.EPC_EPC;
                        memBank.setStartAddress(actConfig.offset);
                        memBank.setReadLength(actConfig.readCount);
                        break;
                    case 0x02:    // EPC + TID
                        memBank = QueryMemBank.EPC_TID;
                        memBank.setStartAddress(actConfig.offset);
                        memBank.setReadLength(actConfig.readCount);
                        break;
                    case 0x03:    // EPC + User
                        memBank = QueryMemBank.EPC_USER;
                        memBank.setStartAddress(actConfig.offset);
                        memBank.setReadLength(actConfig.readCount);
                        break;
                    default:
                        break;
                }
                break;
        }
        return memBank;
    }

    /**
     * Works on a copy of the settings obtained from the library and makes no device call, so it
     * returns 0 once the settings and preferences are written.
     */
    public int setQueryMemBank(QueryMemBank memBank, int nStartAddress, int nLength) {
        if (!isInitialized()) return -1;
        InventoryConfig actConfig = Reader.RRlib.getSettings();
        // For EPC, FASTTID and BID only the mode changes, so offset and readCount keep their
        // earlier values in the settings. Preferences still store the given address and length.
        if (memBank == QueryMemBank.EPC) {  // EPC
            ErrorCodeMapper.logVerbose("setQueryMode()  \u67e5\u8be2EPC");
            actConfig.mode = 0;
        } else if (memBank == QueryMemBank.EPC_TID) { // EPC + TID
            ErrorCodeMapper.logVerbose("setQueryMode()  \u6df7\u5408\u67e5\u8be2TID");

            actConfig.mode = 1;
            actConfig.session = 0x02;  // EPC + TID
            actConfig.offset = nStartAddress;
            actConfig.readCount = nLength;
        } else if (memBank == QueryMemBank.EPC_USER) { // EPC + User
            actConfig.mode = 1;
            actConfig.session = 0x03;  // EPC + User
            actConfig.offset = nStartAddress;
            actConfig.readCount = nLength;
        } else if (memBank == QueryMemBank.EPC_RESERVED) { // EPC + Reserved
            actConfig.mode = 1;
            actConfig.session = 0x00;  // EPC + Reserved
            actConfig.offset = (nStartAddress);
            actConfig.readCount = (nLength);
        } else if (memBank == QueryMemBank.EPC_EPC) { // EPC + EPC
            actConfig.mode = 1;
            actConfig.session = 0x01;  // EPC + EPC
            actConfig.offset = (nStartAddress);
            actConfig.readCount = (nLength);
        } else if (memBank == QueryMemBank.FASTTID) {    // Fast TID
            ErrorCodeMapper.logVerbose("setQueryMode()  \u67e5\u8be2EPC");
            actConfig.mode = 0x02;  // Fast TID
        } else if (memBank == QueryMemBank.BID) {    // BID
            ErrorCodeMapper.logVerbose("setQueryMode()  \u67e5\u8be2EPC");
            actConfig.mode = 0x08;
        } else if (memBank == QueryMemBank.EPC_TID_USER) {
            // Replaces all tag entries with a TID entry of type 2 (address 0, length 6) followed
            // by a user entry of type 3 built from the arguments. The length is cut to a byte, so
            // 300 is stored as 44.
            actConfig.tagEntries.clear();
            TagEntry tagEntry = new TagEntry();
            tagEntry.type = 0x02; 
            tagEntry.value = (0);
            tagEntry.length = (6);
            actConfig.tagEntries.add(tagEntry);

            TagEntry tagEntry1 = new TagEntry();
            tagEntry1.type = 0x03; 
            tagEntry1.value = (nStartAddress);
            tagEntry1.length = (byte) (nLength);
            actConfig.tagEntries.add(tagEntry1);

            actConfig.mode = 0x12;
        }

        // Only a full-inventory scene changes the target. Mixed mode caps a target above 3 at S1,
        // and other modes on modules that are neither short nor R2000 get 0xFD.
        if (InventoryParameterManager.getInstance().getSceneMode() == InventorySceneMode.FULL_INVENTORY) {
            if (actConfig.mode == 0x01) {
                if(actConfig.target>3) {
                    actConfig.target = SESSION.S1;
                }
            } else {
                boolean isShortModule = DevType.isShortModule(Reader.mReaderType) || DevType.isR2000Mode(Reader.mReaderType);
                if(!isShortModule) {
                    actConfig.target = 0xFD;
                }
            }
        }

        Reader.RRlib.setSettings(actConfig);
        // The bank is saved by enum ordinal, so reordering the QueryMemBank constants would change
        // the meaning of values already saved.
        SharedPreferencesUtils.putInt(context, SPKey.INVENTORY_MEM_BANK, memBank.ordinal());
        SharedPreferencesUtils.putInt(context, SPKey.INVENTORY_MEM_BANK_STARTADDRESS, nStartAddress);
        SharedPreferencesUtils.putInt(context, SPKey.INVENTORY_MEM_BANK_LENGTH, nLength);

        return 0;
    }

    public final boolean isHighPowerChip() {
        // Tests the same chip-type set as getPowerScale; the chip type is known only after
        // getExVersionInfo succeeds.
        return Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5
                || Reader.EX10ChipType == 7 || Reader.EX10ChipType == 9;
    }

    public final boolean isExtendedChip() {
        // Needs chip type 3, 5 or 7 (type 9 is excluded) and a parsed firmware of at least 2.0, so
        // it stays false until both getExVersionInfo and getFirmwareVersion have succeeded.
        return (Reader.EX10ChipType == 3 || Reader.EX10ChipType == 5 || Reader.EX10ChipType == 7) && Reader.mfirmare >= 2.0;
    }

    public int getProfile() {
        if (!isInitialized()) return -1;
        try {
            byte[] outNum = new byte[1];
            int profile;
            int iRet;

            // Extended chips report the profile as an int through the extended call. Others report
            // a byte, which is widened with its sign.
            if (isExtendedChip()) {
                int[] val = new int[1];
                iRet = Reader.RRlib.getExtProfile(val);
                profile = val[0];
            } else {
                iRet = Reader.RRlib.getProfile(outNum);
                profile = outNum[0];
            }

            if (iRet == 0x00) { // Success
            } else { // fail
                ErrorCodeMapper.logDebug((isExtendedChip() ? "getExtProfile" : "getProfile") + "  " + iRet);
                // Negative codes are returned as is and positive failures become -1. The log line
                // re-evaluates isExtendedChip, which matches the branch taken because no state
                // changed in between.
                return iRet < 0 ? iRet : -1;
            }

            return profile;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Get profile exception: " + e.getMessage());
        }
        return 0xff;
    }

    public int setProfile(int btInput) {
        if (!isInitialized()) return -1;
        try {
            int iRet;
            if (isExtendedChip()) {  // extended profile API
                // The extended path sends a leading byte of 1 with the int profile, while other
                // chips get the profile cut to a byte through setPowerLevel.
                iRet = Reader.RRlib.setExtProfile(((byte) (1)), btInput);
            } else {
                iRet = Reader.RRlib.setPowerLevel((byte) (btInput));
            }
            if (iRet == 0x00) { // success
                // On success the profile is stored in the settings field named power and saved
                // under SPKey.Profile; failures change neither.
                InventoryConfig actConfig = Reader.RRlib.getSettings();
                actConfig.power = btInput;
                Reader.RRlib.setSettings(actConfig);
                SharedPreferencesUtils.putInt(context, SPKey.Profile, btInput);
                return iRet;
            } else {
                ErrorCodeMapper.logDebug((isExtendedChip() ? "SetExtProfile" : "SetProfile") + "  " + iRet);
                return iRet;
            }
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set profile exception: " + e.getMessage());
        }
        return 0xff;
    }


    public int getBaudRate() {
        if (!isInitialized()) return -1;
        try {
            // Returns the value cached by setBaudRate and never queries the device, so it reflects
            // the last successful set made here.
            int mBaudRateUser = Reader.mBaudRateUser;
            return mBaudRateUser;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set baud rate exception: " + e.getMessage());
        }
        return 0xff;
    } 

    public int setBaudRate(int btBaudRate) {
        if (!isInitialized()) return -1;
        try {
            // The cache is updated only when the device accepts the rate, so a failed set leaves
            // getBaudRate reporting the old rate.
            int iRet = Reader.RRlib.setBaudRate(btBaudRate);
            if (iRet == 0x00) { // success
                Reader.mBaudRateUser = btBaudRate;
            } else {
                LogUtils.e("RFIDSettingsManager", "Set baud rate failed: " + iRet);
            }
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set baud rate exception: " + e.getMessage());
        }

        return 0xff;
    } 

    public int getCheckAnt() {
        if (!isInitialized()) return -1;
        int iRet = -1;
        try {
            byte[] checkAnts = new byte[1];

            // Gives the device's setting byte on success and the library's error code otherwise;
            // -1 remains when the call throws.
            iRet = Reader.RRlib.getCheckAnt(checkAnts);

            if (iRet == 0x00) { // success
                iRet = checkAnts[0];
            }
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "getCheckAnt exception", e);
        }
        return iRet;
    }

    public int setCheckAnt(int btCheckAnt) {
        if (!isInitialized()) return -1;
        try {
            // The argument is cut to a byte before sending, so only its low 8 bits reach the
            // device.
            int iRet = Reader.RRlib.setCheckAnt((byte) btCheckAnt);
            if (iRet != 0) {
               LogUtils.e("RFIDSettingsManager", "Set check ant failed: " + iRet);
            }
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set check ant exception: " + e.getMessage());
        }
        return 0xff;
    }

    public CfgData getCfgParameter2(int nCfgNo) {
        CfgData cfgData = new CfgData();
        // Starts at -1 so a reader that is not ready yields code -1 with null data; an exception
        // later sets 0xff.
        cfgData.code = -1;
        if (!isInitialized()) return cfgData;
        int iRet;
        byte[] pbtOCfgData = new byte[256];
        int[] outLength = new int[1];

        try {
            // The library fills up to 256 bytes and reports the used length. Exactly that many
            // bytes are copied and hex-encoded, so a three-byte reply becomes a six-character
            // string.
            iRet = Reader.RRlib.getCfgParameter(((byte) (nCfgNo)), pbtOCfgData, outLength);

            cfgData.code = iRet;
            cfgData.message = RfidErrorConstants.getDescription(iRet);
            if (iRet == 0x00) { // success
                byte[] data = new byte[outLength[0]];
                System.arraycopy(pbtOCfgData, 0, data, 0, data.length);
                cfgData.data = ConvertUtils.bytesToHexString(data);
            } else { // fail
                ErrorCodeMapper.logDebug("getCfgParameter()   iRet:  " + iRet);
            }
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Get cfg parameter exception: " + e.getMessage());
            cfgData.code = 0xff;
        }

        return cfgData;
    }

    public int setCfgParameter(int nCfgNo, int nLen, String strCfgData, int nLlrpFilterIndex) {
        if (!isInitialized()) return -1;
        // Both the config number and the length are masked to their low 8 bits, so 0x123 is sent
        // as 0x23.
        byte pbtCfgNo = ((byte) (0xff & nCfgNo));

        try {
            byte nCfgLen = (byte) (nLen & 0xff);
            // The hex data is converted to bytes here, and any conversion or library exception
            // returns 0xff.
            byte[] pbtCfgData = ConvertUtils.hexStringToBytes(strCfgData);
            int iRet = Reader.RRlib.sendCommand(pbtCfgNo, nCfgLen, pbtCfgData, nLlrpFilterIndex);

            if (iRet == 0x00) { // Success
            } else { // Fail
                ErrorCodeMapper.logDebug("SetCfgParameter()   iRet:  " + iRet);
            }
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set cfg parameter exception: " + e.getMessage());
        }

        return 0xff;
    }

    public String getDeviceId() {
        if (!isInitialized()) return null;
        try {
            return Reader.RRlib.getDeviceId();
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Get device ID exception: " + e);
        }
        return null;
    }


    public int measureReturnLoss2(byte[] nFreq) {
        if (!isInitialized()) return -1;
        byte[] outValue = new byte[1];

        // Sends the frequency bytes with a zero second argument. On success the one-byte
        // return-loss value is returned, widened with its sign.
        int iRet = Reader.RRlib.measureReturnLoss(nFreq, ((byte) 0), outValue);

        if (iRet == 0x00) { // Success
            return outValue[0];
        } else { // fail
            ErrorCodeMapper.logDebug("measureReturnLoss()   iRet:  " + iRet + "   " + outValue[0]);
        }
        // On failure the raw library code is returned, so callers cannot separate it from a
        // measured value by sign or range alone.
        return iRet;
    } 

    public CustomRegionBean getCustomRegion() {
        if (!isInitialized()) return null;
        try {
            CustomRegionBean customRegion = new CustomRegionBean();
            // The bean's arrays act as out-parameters filled by the library, which is why only
            // index 0 of each is read.
            int iRet = Reader.RRlib.getCustomRegion(customRegion.band, customRegion.FreSpace, customRegion.FreNum, customRegion.StartFre);
            if (iRet == 0x00) { // Success
                ErrorCodeMapper.logVerbose("getCustomRegion parameters:" + customRegion.FreSpace[0] + " " + customRegion.FreNum[0] + " " + customRegion.StartFre[0] + "");
                // Reverses the division done in setCustomRegion. Unless the region is one channel
                // with spacing 1, the device step is multiplied by the scale, so a step of 5 with
                // scale 100 becomes 500.
                if (customRegion.FreNum[0] != 1 || customRegion.FreSpace[0] != 1) {
                    customRegion.FreSpace[0] *= getPowerScale();
                }
                
                return customRegion;
            } else { // fail
                ErrorCodeMapper.logDebug("getCustomRegion fail:" + iRet);
                return null;
            }
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "getCustomRegion exception", throwable);
        }
        return null;
    }

    public int setCustomRegion(int flags, int band, int freSpace, int freNum, int startFre) {
        if (!isInitialized()) return -1;
        try {
            // Requires a positive start frequency, a positive spacing and 1 to 60 channels;
            // anything else returns 0xff without a device call.
            if (startFre > 0 && freNum > 0 && freSpace > 0 && freNum <= 60) {
                // The spacing is given in scaled units unless a single channel is configured
                if (freSpace != 1 || freNum != 1) {
                    // With scale 125, a spacing of 250 is sent as 2 and a spacing of 300 is
                    // rejected. A single channel with spacing 1 is sent as it is, matching the
                    // case that getCustomRegion leaves unscaled.
                    freSpace = scaleToStep(freSpace);
                    if (freSpace < 0) {
                        return 0xff;
                    }
                }
                // The library's code is returned directly, with 0 meaning the region was accepted.
                return Reader.RRlib.setCustomRegion((byte) flags, band, freSpace, freNum, startFre);
            }
            ErrorCodeMapper.logDebug("setCustomRegion:  parameters is invalid");
            return 0xff;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set custom region exception: " + e.getMessage());
            return 0xff;
        }
    }

    public int clearCfgMask() {
        if (!isInitialized()) return -1;
        try {
            // Builds only the four-byte header (bank 1, start bit 0x20, length 0) with no mask
            // bytes, giving [1, 0, 0x20, 0].
            byte[] maskParam = buildCfgMask(1, 0x20, 0, (byte[]) null);
            // Same command bytes as setCfgMask; here the fourth argument is the parameter length,
            // whereas setCfgParameter puts its filter index in that position.
            int iRet = Reader.RRlib.sendCommand(((byte) 0x01), ((byte) 0x0B), maskParam, maskParam.length);
            if (iRet != 0x00) {
                ErrorCodeMapper.logDebug("clearCfgMask  " + iRet);
            }
            return iRet;
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "clearCfgMask exception", throwable);
        }
        return 0xff;
    }

    public int setCfgMask(int pbtMemBank, int btStAddr, int btMaskLen, String btMaskData) {
        if (!isInitialized()) return -1;
        int len = btMaskLen;
        if (len <= 0) {
            return 0xff;
        }
        try {
            // Start and length are multiplied by 4, so they count 4-bit hex digits. An odd-length
            // mask is padded with a trailing 0, so "ABC" with length 3 becomes bytes AB C0 with a
            // 12-bit length, and two mask bytes are copied.
            byte[] maskParam = buildCfgMask(pbtMemBank, btStAddr * 4, btMaskLen * 4, DataTransform.hexStringToBytes(btMaskData.length() % 2 != 0 ? btMaskData + "0" : btMaskData));
            int iRet = Reader.RRlib.sendCommand(((byte) 0x01), ((byte) 0x0B), maskParam, maskParam.length);
            if (iRet != 0x00) {
                ErrorCodeMapper.logDebug("setCfgMask: mem=" + pbtMemBank + ", startAdd=" + btStAddr + ", length=" + btMaskLen + ", iRet=" + iRet);
            }
            // A mask string shorter than the stated length makes the copy in buildCfgMask throw;
            // that throw is caught and returns 0xff.
            return iRet;
        } catch (Throwable throwable) {
            LogUtils.e("RFIDSettingsManager", "setCfgMask exception", throwable);
        }
        return 0xff;
    }

    /**
     * Layout is the bank byte, the start bit as two big-endian bytes, the bit length as one byte,
     * then ceil(length / 8) mask bytes. The length byte keeps only the low 8 bits, and null mask
     * data gives just the header.
     */
    public final byte[] buildCfgMask(int pbtMemBit, int pbtStaddrBit, int pbtMaskLen, byte[] pbtMaskData){
        int pbtMaskDataLen = (pbtMaskLen + 7) / 8;
        byte[] data = new byte[(pbtMaskData != null ? pbtMaskDataLen : 0) + 4];
        data[0] = (byte)pbtMemBit;
        data[1] = (byte)(pbtStaddrBit >> 8);
        data[2] = (byte)(pbtStaddrBit & 0xFF);
        data[3] = (byte)pbtMaskLen;
        if(pbtMaskData != null && pbtMaskDataLen > 0){
            System.arraycopy(pbtMaskData, 0, data, 4, pbtMaskDataLen);
        }
        return data;
    }

    /**
     * Sends 1 to enable and 0 to disable and returns the library code unchanged; unlike most
     * setters here it does not catch exceptions.
     */
    public int setRfEnabled(boolean enabled){
        if (!isInitialized()) return -1;
        if(enabled) {
            return Reader.RRlib.setRfEnabled((byte) 0x01);
        }else{
            return Reader.RRlib.setRfEnabled((byte) 0x00);
        }
    }

    public int setWorkRegionByCountry(String countryName) {
        if (!isInitialized()) return -1;
        if (countryName == null || countryName.isEmpty()) {
            ErrorCodeMapper.logDebug("Invalid country code");
            return 0xff;
        }

        try {
            // Maps the country name to a region code, with -1 meaning unknown. The channel range
            // then comes from the FrequencyRegion for that code rather than from the caller.
            int btRegion = RegionInfoUtils.getRegion(countryName);
            if (-1 == btRegion) {
                return 0xff;
            }

            FrequencyRegion freq = FrequencyRegion.fromRegion(btRegion);
            int iRet = setFrequencyRegion(freq.getRegion(), freq.getMinChannelIndex(), freq.getMaxChannelIndex());
            // The country and region are saved only after the device accepts the region.
            // getWorkRegion relies on this, returning a result only when the saved and live
            // regions match.
            if (iRet == 0x00) { // success
                if (null != context)
                    RgUtils.setRgInfo(context, countryName, btRegion);
                else
                    ErrorCodeMapper.logVerbose("SetWorkRegion()     mContext == null  ");
            } 
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RFIDSettingsManager", "Set work region by country exception: " + e.getMessage());
        }
        return 0xff;
    }

    public void enableLog(boolean enable) {
        // The SDK log switch changes even when the reader is not ready; the device-side log is
        // switched only when it is ready.
        LogUtils.enableLog(enable);
        if (!isInitialized()) return;
        Reader.RRlib.enableLog(enable ? 0x01 : 0x00);
    }
}
