/*
 * Exposes reader settings and status through the object returned by getFactory(). Most methods
 * return a fallback when isReady() is false (-1 for ints, null, an empty string or another fixed
 * value) and otherwise forward to one reader call. Several setters are also gated by
 * isCustomSceneSupported, which returns 260 unless the stored inventory scene mode is the custom
 * one. setInventoryRssiLimit also needs isInventoryRssiSupported and returns 261 without it.
 * Rejected arguments give 255. Sound settings go to SoundTool, and the dBm flag goes to
 * GlobalState and shared preferences; neither needs the reader.
 */
package app.rfid.reader;

import rfid.reader.ReaderSettings;

import android.text.TextUtils;

import com.obrovik.usdk.bean.CfgData;
import com.obrovik.usdk.bean.CustomRegionBean;
import com.obrovik.usdk.bean.ExVersionInfo;
import com.obrovik.usdk.bean.Offset;
import com.obrovik.usdk.bean.ParterInfo;
import com.obrovik.usdk.bean.WorkRegion;
import com.obrovik.usdk.bean.enums.CountryCode;
import com.obrovik.usdk.bean.enums.FrequencyRegion;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.bean.enums.ModuleType;
import com.obrovik.usdk.bean.enums.RfidProfile;
import com.obrovik.usdk.constant.Consts;
import com.obrovik.usdk.constant.GlobalState;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.rfid.aidl.RfidDate;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.SoundTool;

import java.util.List;

public class RfidReader extends RfidDeviceBase {
    /**
     * Supplies the product model name that isCustomSceneSupported uses to choose where to read the
     * scene mode; when it is null, royalRay is assumed.
     */
    public ProtocolProvider protocol;
    /**
     * When false, isCustomSceneSupported returns true at once, so no setter is ever blocked with
     * 260.
     */
    public boolean sceneCheckEnabled = true;

    public int getWorkMode() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getPowerLevel();
    }

    @Deprecated
    public int getMaxTagCount() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getInventoryRounds();
    }

    /**
     * Falls back to a fixed string of eight zeros, unlike the empty string the other string
     * getters return.
     */
    public String getSerialNumber() {
        if (!isReady()) {
            return "00000000";
        }
        return getFactory().getFirmwareVersion();
    }

    public int getAntennaPower(int position) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setScanTime(position);
    }

    public int getChannel() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getTagCount();
    }

    @Deprecated
    public int getRssiLimit(int mode_flag) {
        if (!isReady()) {
            return -1;
        }
        // Even this getter sits behind the custom-scene check and returns 260 outside it.
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setMode(mode_flag);
    }

    /**
     * Builds the region from the reader's date record. The region code selects the enum value, and
     * the record's start and end fields are written into it as the minimum and maximum channel
     * indexes. The result is null when the record or the lookup is null, or when any call throws.
     */
    public FrequencyRegion getFrequencyRegion() {
        if (!isReady()) {
            return null;
        }
        try {
            RfidDate date = getFactory().getDate();
            if (date != null) {
                FrequencyRegion region = FrequencyRegion.fromRegion(date.getbtRegion());
                if (region != null) {
                    region.setMinChannelIndex(date.getbtFrequencyStart());
                    region.setMaxChannelIndex(date.getbtFrequencyEnd());
                }
                return region;
            }
        } catch (NullPointerException e) {
            android.util.Log.e(tag, "getFrequencyRegion NullPointerException", e);
        } catch (Throwable e) {
            android.util.Log.e(tag, "getFrequencyRegion error", e);
        }
        return null;
    }

    public String getHardwareVersion() {
        if (!isReady()) {
            return "";
        }
        return getFactory().getDeviceName();
    }

    public String getReaderModel() {
        if (!isReady()) {
            return "";
        }
        return getFactory().getSerialNumber();
    }

    /**
     * Returns a new empty ExVersionInfo rather than null when not ready, so the result is never
     * null on that path.
     */
    public ExVersionInfo getExVersionInfo() {
        if (!isReady()) {
            return new ExVersionInfo();
        }
        return getFactory().getVersionInfo();
    }

    @Deprecated
    public int getRfLinkType() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getHardwareStatus();
    }

    public String getReaderName() {
        if (!isReady()) {
            return "";
        }
        return getFactory().getReaderSerial();
    }

    public CustomRegionBean getCustomRegion() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getCustomRegion();
    }

    /**
     * The checks run in a fixed order, so the code tells which one failed first: -1 not ready, 261
     * RSSI limit unsupported, 260 not in the custom scene, 255 value outside 0 to 110. For
     * example, mode 120 on a supporting reader in the custom scene returns 255.
     */
    public int setInventoryRssiLimit(int mode) {
        if (!isReady()) {
            return -1;
        }
        if (!isInventoryRssiSupported()) {
            android.util.Log.d(tag, "isSupportInventoryRssiLimit false");
            return 261;
        }
        if (!isCustomSceneSupported()) {
            return 260;
        }
        int i;
        if (mode < 0 || mode > 110) {
            android.util.Log.d(tag, "isSupportInventoryRssiLimit rssi: " + mode);
            i = 255;
        } else {
            i = getFactory().setCount(mode);
        }
        return i;
    }

    @Deprecated
    public int setRssiThreshold(int power) {
        if (!isReady()) {
            return -1;
        }
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setPower(power);
    }

    public int setAutoInventory(boolean begin) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setBeep(begin);
    }

    /**
     * The byte array goes to the reader's sendRaw as given.
     */
    public int writeRegister(byte[] req) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().sendRaw(req);
    }

    public int setProtocolName(String protocolName) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setEpc(protocolName);
    }

    /**
     * Plain field assignment; it takes effect on the next isCustomSceneSupported call.
     */
    public void setProtocolProvider(ProtocolProvider protocolProvider) {
        this.protocol = protocolProvider;
    }

    public int getAntennaPort() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getRetryTimes();
    }

    public ParterInfo getPartnerInfo() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getPartnerInfo();
    }

    /**
     * Forwards directly with no readiness fallback, so a null reader object would throw here; the
     * same holds for getFrequencyRegions, getProfiles, getCountryCodes and getLinkParam.
     */
    public Offset getOffset() {
        return getFactory().getOffset();
    }

    public int getReaderChannel() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getMaxRetries();
    }

    public int getTagNumber() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getPower();
    }

    public int getLinkFrequency() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getLength();
    }

    public ModuleType getModuleType() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getModuleType();
    }

    /**
     * Starts from RfidProfile.fromIndex of the reader status, then overrides it by
     * Reader.mReaderType. R2000 types map status 0 to 3 onto the R2000 profiles and keep the
     * fromIndex value for any other status. M100 types always get PROFILE_M_0. For example, status
     * 2 on an R2000 reader gives PROFILE_R2000_2. Any exception yields null.
     */
    public RfidProfile getProfile() {
        if (!isReady()) {
            return null;
        }
        RfidProfile rfidProfile;
        try {
            int status = getFactory().getStatus();
            postProgress("profile " + status);
            rfidProfile = RfidProfile.fromIndex(status);
            if (DevType.isR2000Mode(Reader.mReaderType)) {
                if (status == 0) {
                    rfidProfile = RfidProfile.PROFILE_R2000_0;
                } else if (status == 1) {
                    rfidProfile = RfidProfile.PROFILE_R2000_1;
                } else if (status == 2) {
                    rfidProfile = RfidProfile.PROFILE_R2000_2;
                } else if (status == 3) {
                    rfidProfile = RfidProfile.PROFILE_R2000_3;
                }
            } else if (DevType.isM100Module(Reader.mReaderType)) {
                rfidProfile = RfidProfile.PROFILE_M_0;
            }
            return rfidProfile;
        } catch (Throwable e) {
            android.util.Log.e(tag, "getProfile error", e);
            return null;
        }
    }

    /**
     * Uses 113, not -1, as the fallback, both when not ready and when the reader call throws.
     */
    public int getReaderType() {
        if (!isReady()) {
            return 113;
        }
        try {
            return getFactory().getErrorCode();
        } catch (NullPointerException e) {
            android.util.Log.e(tag, "getReaderType NullPointerException", e);
            return 113;
        } catch (Throwable e2) {
            android.util.Log.e(tag, "getReaderType error", e2);
            return 113;
        }
    }

    public int getTagCountLimit() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getMode();
    }

    /**
     * Reads the process-wide flag set by setDbm; the preference stored by setDbm is not consulted
     * here.
     */
    public boolean isDbm() {
        return GlobalState.getIsdBm();
    }

    public String getDeviceInfo() {
        if (!isReady()) {
            return "";
        }
        return getFactory().getBaudName();
    }

    @Deprecated
    public int getLegacyPowerLevel() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getAntennaId();
    }

    public List<FrequencyRegion> getFrequencyRegions() {
        return getFactory().getFrequencyRegions();
    }

    public int getQueryRounds() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getQValue();
    }

    public List<RfidProfile> getProfiles() {
        return getFactory().getProfiles();
    }

    public List<CountryCode> getCountryCodes() {
        return getFactory().getCountryCodes();
    }

    public int getAntennaState() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getIdleTime();
    }

    /**
     * Null when not ready, when the reader reports no work region, or when that region has no
     * country code.
     */
    public CountryCode getCountryCode() {
        if (!isReady()) {
            return null;
        }
        WorkRegion region = getFactory().getWorkRegion();
        if (region == null || region.getCountryCode() == null) {
            return null;
        }
        return region.getCountryCode();
    }

    /**
     * False when not ready; otherwise it is the reader's isAutoMode answer, which decides whether
     * setInventoryRssiLimit returns 261.
     */
    public boolean isInventoryRssiSupported() {
        if (!isReady()) {
            return false;
        }
        return getFactory().isAutoMode();
    }

    /**
     * Plays sound 1 through the SoundTool singleton; the reader is not involved.
     */
    public void playSound2() {
        SoundTool.getInstance().playSound(1);
    }

    // Settings guarded by this check may only change while the inventory scene mode is custom.
    public boolean isCustomSceneSupported() {
        // With no provider the model is royalRay, which reads the scene mode from shared
        // preferences, defaulting to DEF_SCENE_MODE. UProtocol reads it from ReaderSettings
        // instead. Any other model name skips both checks and falls through to true.
        if (sceneCheckEnabled) {
            String productModel;
            if (this.protocol != null) {
                productModel = this.protocol.provideProtocol();
            } else {
                productModel = "royalRay";
            }
            if (TextUtils.equals(productModel, "royalRay")) {
                if (InventorySceneMode.fromValue(SharedPreferencesUtils.getInt(getInstance(), SPKey.INVENTORY_SCENE_MODE, Consts.DefCons.DEF_SCENE_MODE)) == InventorySceneMode.CUSTOM_MODE) {
                    return true;
                } else {
                    android.util.Log.d(tag, "supportInvMode rr false");
                    return false;
                }
            } else if (TextUtils.equals(productModel, "UProtocol")) {
                if (ReaderSettings.getInstance().loadSceneMode() == InventorySceneMode.CUSTOM_MODE) {
                    return true;
                } else {
                    android.util.Log.d(tag, "supportInvMode prot false");
                    return false;
                }
            }
        }
        return true;
    }

    public int setParam(int mode, int param) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setRange(mode, param);
    }

    public int getRegionIndex() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getDeviceVersion();
    }

    public int setAntennaPower(int power) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setAntennaIndex(power);
    }

    public int setRfMode(int rfMode) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setQValue(rfMode);
    }

    public int setMaxTagCount(int maxTagCount) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setTagLimit(maxTagCount);
    }

    public int setFrequency(int index) {
        if (!isReady()) {
            return -1;
        }
        // Blocked with 260 outside the custom scene before the reader is touched;
        // setInventoryMode, setSessionMode and setProfile use the same order of checks.
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setFilter(index);
    }

    public int setInventoryMode(int mode) {
        if (!isReady()) {
            return -1;
        }
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setReaderState(mode);
    }

    @Deprecated
    public int setTagCount(int count) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setFrequencyIndex(count);
    }

    public int setWorkMode(int position) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setAntennaPower(position);
    }

    /**
     * Returns 0 in every case and works without the reader.
     */
    public int setSoundEnabled(boolean on) {
        SoundTool.getInstance().setEnable(on);
        return 0;
    }

    public int setInventoryConfig(int memBank, int startAddress, int len, String dataStr) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().writeData(memBank, startAddress, len, dataStr);
    }

    public int getLinkParam() {
        return getFactory().getDeviceId();
    }

    public int setSessionMode(int session) {
        if (!isReady()) {
            return -1;
        }
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setAddress(session);
    }

    /**
     * Updates the in-memory flag read by isDbm and also stores the value in shared preferences
     * under KEY_IS_DBM.
     */
    public void setDbm(boolean isDbm) {
        GlobalState.setIsdBm(isDbm);
        SharedPreferencesUtils.putBoolean(getInstance(), SPKey.KEY_IS_DBM, isDbm);
    }

    /**
     * Returns whatever SoundTool.setVolume reports; no readiness check applies.
     */
    public int setVolume2(int volumeProgress) {
        return SoundTool.getInstance().setVolume(volumeProgress);
    }

    /**
     * Sends the region's code rather than the enum, together with the start and end channel, so
     * frequencyRegion must not be null.
     */
    public int setChannelRange(FrequencyRegion frequencyRegion, int startChannel, int endChannel) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setRegionRange(frequencyRegion.getRegion(), startChannel, endChannel);
    }

    public int getInventoryCount() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getTimeout();
    }

    public int setSelectParam(int enable, int target, int action, String dataStrCancel) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().selectTag(enable, target, action, dataStrCancel);
    }

    public int setSelectEnable(boolean bSelected) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setLoopEnabled(bSelected);
    }

    public int getTagCountInBuffer() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getMaskLength();
    }

    /**
     * Always passes 255 as the second argument of configureInventory; callers cannot choose that
     * value here.
     */
    public int setInventoryParam(int session, int isTr, int round, int times) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().configureInventory(session, 255, isTr, round, times);
    }

    public int getInventoryState() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getReaderState();
    }

    public int setAntennaIndex(int index) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setSessionId(index);
    }

    public int setReaderChannel(int readerChannel) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setTimeout(readerChannel);
    }

    /**
     * Sends the enum constant's name to the reader. A null countryCode throws inside the try
     * block; the error is logged, str stays null, and the empty check then returns 255.
     */
    public int setWorkRegion(CountryCode countryCode) {
        if (!isReady()) {
            return -1;
        }
        String str = null;
        try {
            str = countryCode.name();
        } catch (Exception e) {
            android.util.Log.e(tag, "setWorkRegion error", e);
        }
        if (TextUtils.isEmpty(str)) {
            return 255;
        }
        return getFactory().setName(str);
    }

    public int setSelectMask(byte[] maskBytes) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().transmit(maskBytes);
    }

    /**
     * The profile is sent as profile.value(), so a null profile throws here instead of returning a
     * code.
     */
    public int setProfile(RfidProfile profile) {
        if (!isReady()) {
            return -1;
        }
        if (!isCustomSceneSupported()) {
            return 260;
        }
        return getFactory().setInventoryRounds(profile.value());
    }

    public int setAccessParam(int memBankFlag, int target, int action, String data) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().writeBlock(memBankFlag, target, action, data);
    }

    public void setInventoryEnabled(boolean enable) {
        if (isReady()) {
            getFactory().setInventoryEnabled(enable);
        }
    }

    public int setSelectData(byte[] selectDateBytes) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().sendCommand(selectDateBytes);
    }

    public int setTagSelectParam(int memBank, int address, String data, int dataBitLenCancel) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setParamExt(memBank, address, data, dataBitLenCancel);
    }

    /**
     * The fallback is a new CfgData with code -1; when the reader is ready, that object is
     * discarded and the reader's own result is returned.
     */
    public CfgData getConfig(int configType) {
        CfgData cfgData = new CfgData();
        cfgData.code = -1;
        if (!isReady()) {
            return cfgData;
        }
        return getFactory().readConfig(configType);
    }

    /**
     * Returns a product model name; only royalRay and UProtocol change how isCustomSceneSupported
     * decides.
     */
    public interface ProtocolProvider {
        String provideProtocol();
    }
}
