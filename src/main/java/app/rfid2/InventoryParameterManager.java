package app.rfid2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.ReadBlockParam;
import com.obrovik.usdk.bean.RfidParameter;
import com.obrovik.usdk.bean.enums.InventorySceneMode;
import com.obrovik.usdk.constant.Consts;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.DevType;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.URssiUtils;
import com.obrovik.usdk.util.log.LogUtils;

import app.region.BitMask;
import app.region.ErrorCodeMapper;
import app.region.InventoryConfigurator;
import app.reader.PacketBuffer;
import app.reader.ProfileParam;
import app.reader.TagEntry;

import java.util.Arrays;
import java.util.List;

/**
 * Inventory Parameter Manager
 * 
 * Handles inventory parameter operations:
 * - Q value management
 * - Session management
 * - Target management
 * - Scene mode configuration
 * - Scan interval settings
 * - Range settings
 * - Password management
 */
public class InventoryParameterManager {
    // Lazy-initialized singleton instance
    public static volatile InventoryParameterManager instance;

    // Flag applied to the Q value
    public boolean inventoryEnabled = false;

    // Context for SharedPreferences
    public Context context;

    /**
     * Get singleton instance
     * @return InventoryParameterManager instance
     */
    public static InventoryParameterManager getInstance() {
        if (instance == null) {
            synchronized (InventoryParameterManager.class) {
                if (instance == null) {
                    instance = new InventoryParameterManager();
                }
            }
        }
        return instance;
    }

    /**
     * Check if reader is initialized
     * @return true if reader is ready
     */
    public boolean isReaderReady() {
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    /**
     * Set context for SharedPreferences
     * @param ctx Application context
     */
    public void setContext(Context ctx) {
        this.context = ctx != null ? ctx.getApplicationContext() : null;
    }

    /**
     * Check if firmware version is supported
     * @return true if firmware is >= 1.4
     */
    public boolean isFirmwareSupported() {
        return Reader.mfirmare >= 1.4;
    }

    /**
     * Check if currently in repeat read mode
     * @return true if in repeat read mode
     */
    public boolean isRepeatReadMode() {
        // True only when all three hold: the module is not an M100, firmware is at least 1.4, and
        // the saved scene mode is REPEAT_READ.
        return !DevType.isM100Module(Reader.mReaderType) && isFirmwareSupported() &&
               getSceneMode() == InventorySceneMode.REPEAT_READ;
    }

    /**
     * Set range
     * @param range Range value
     * @return Operation result code
     */
    public int setRange(int range) {
        if (!isReaderReady())
            return -1;
        int iRet = 0;
        try{
            // Gated by isFirmwareSupported, so range can only change on firmware 1.4 or later.
            if (isFirmwareSupported()) {
                // The range travels in the last byte of a 4-byte config block for item 16 (0x10),
                // the same item and byte position getRange2 reads back; the first three bytes are
                // sent as zero.
                byte[] b = new byte[4];
                b[1] = 0;
                b[2] = 0;
                b[0] = 0;
                // Only the low 8 bits of range are kept, so values above 255 wrap, e.g. 260 is
                // sent as 4.
                b[3] = (byte) range;
                iRet = Reader.RRlib.sendCommand((byte) 0, (byte) 16, b, 4);
                Log.v("tag", "rg # "+ range+","+iRet);
            }else{
                // Firmware below 1.4 gets 0x105 without any call to the reader.
                iRet = 0x105;
            }
        }catch (Exception e){
            LogUtils.e("RRParameterInventoryManager","Set range exception: "+e.getMessage());
            iRet = 255;
        }
        return iRet;
    }

    /**
     * Get current scan interval
     * @return Scan interval, 255 on error
     */
    public int getScanInterval(){
        if (!isReaderReady())
            return -1;
        try {
            ProfileParam profileParam = Reader.RRlib.getProfileParam();
            return profileParam.scanInterval;
        } catch (Exception e){
            LogUtils.e("RRParameterInventoryManager", "Get scan interval exception: "+e.getMessage());
        }
        // Reached only when reading the profile throws; a reader that is not ready returns -1
        // instead.
        return 255;
    }

    /**
     * Get current range
     * @return Range value, negative result code on failure, 255 on error
     */
    public int getRange2(){
        if (!isReaderReady())
            return -1;
        // Starting value is always overwritten by one of the branches below; it never reaches the
        // caller.
        int range = 3;
        try{
            byte[] userData = new byte[250];
            int[] length = new int[1];
            int result = Reader.RRlib.getCfgParameter((byte) 0x10, userData, length);
            ErrorCodeMapper.logVerbose("getRange() i:" + result);
            if (result == 0 && length[0] == 4) {
                // Only the fourth byte of the 4-byte reply holds the range; masking with 0xff
                // reads it as 0..255 instead of a signed byte, so a stored 0xC8 comes back as 200
                // rather than -56.
                range = (0xff & (int) userData[3]);
            } else if (result != 0) {
                ErrorCodeMapper.logDebug("getRange()   " + result);
                range = -result;
            } else {
                range = -48;
            }
        }catch (Exception e){
            LogUtils.e("RRParameterInventoryManager","Get range exception: "+e.getMessage());
            range = 255;
        }
        return range;
    }

    // ========== Parameter Getters ==========
    
    /**
     * Get target value
     * @return Target, -1 if not initialized
     */
    public int getTarget(){
        if (!isReaderReady()) return -1;
        ProfileParam p = Reader.RRlib.getProfileParam();
        return p.target;
    }

    /**
     * Get Q value (inventory parameter)
     * @return Q value, -1 if not initialized
     */
    public int getQValue(){
        if (!isReaderReady()) return -1;
        ProfileParam p = Reader.RRlib.getProfileParam();
        LogUtils.v("RRParameterInventoryManager","Q : "+p.qValue);
        // The stored Q byte may carry a flag bit from applyFlag; only the low nibble is returned,
        // so a stored 0x14 reads back as 4.
        return new BitMask().maskLowNibble(p.qValue);
    }

    /**
     * Get session value
     * @return Session (0-3), 255 on error
     */
    public int getSession(){
        if (!isReaderReady()) return -1;
        ProfileParam p = Reader.RRlib.getProfileParam();
        int sen = 255;
        if (p != null) {
            sen = p.session;
            // Session values 251..255 are reported as 1 here, so a caller cannot tell them apart
            // from a stored session 1; getInventoryParameter applies the same rule.
            if (251 <= sen && sen <= 255){
                Log.v("auto", sen + "(s-)");
                sen = 1;
            }
        }
        return sen;
    }

    /**
     * Get inventory scan time
     * @return Scan time, -1 on error
     */
    public int getInventoryScanTime() {
        if (!isReaderReady())
            return -1;
        int iInvTime = -1;
        try {
            iInvTime = Reader.RRlib.getProfileParam().scanTime;
        }catch (Throwable e){e.printStackTrace();}
        ErrorCodeMapper.logVerbose("getInventoryWithScanTime():"+iInvTime);
        return iInvTime;
    }

    /**
     * Set inventory scan time
     * @param scanTime Scan time
     * @return 0 on success, -1 on error
     */
    public int setInventoryScanTime(int scanTime) {
        if (!isReaderReady())
            return -1;
        int iRet = -1;
        try {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.scanTime = scanTime;
            Reader.RRlib.setProfileParam(p);
            iRet = 0;
        }catch (Throwable e){e.printStackTrace();}
        ErrorCodeMapper.logVerbose("setInventoryWithScanTime():"+iRet);
        return iRet;
    }

    /**
     * Get current password
     * @return Password string, default "00000000"
     */
    public String getPassword() {
        if (!isReaderReady())
            return "00000000";
        ProfileParam p = Reader.RRlib.getProfileParam();
        return p.password;
    }

    /**
     * Get dwell time
     * @return Dwell time, 255 on error
     */
    public int getDwellTime(){
        if (!isReaderReady())
            return -1;
        try{
            ProfileParam profileParam = Reader.RRlib.getProfileParam();
            return profileParam.dwellTime;
        }catch (Exception e){
            LogUtils.e("RRParameterInventoryManager", "Get dwell time exception:"+e.getMessage());
        }
        return 255;
    }

    /**
     * Set scan interval for inventory operations
     * @param interval Scan interval
     * @return 0 on success, 255 on error
     */
    public int setScanInterval(int interval) {
        if (!isReaderReady())
            return -1;
        int iRet = 0;
        try {
            if (interval >= 0) {
                ProfileParam p = Reader.RRlib.getProfileParam();
                p.scanInterval = interval;
                Reader.RRlib.setProfileParam(p);
                // Preferences are written only after setProfileParam returns without throwing; a
                // negative interval returns 255 without touching the reader.
                SharedPreferencesUtils.putInt(context, SPKey.Interval, interval);
                return iRet;
            } else {
                return 255;
            }
        } catch (Exception e) {
            LogUtils.e("RRParameterInventoryManager", "Set scan interval exception: "+e.getMessage());
            return 255;
        }
    }

    /**
     * Configure inventory parameters
     * @param rfidParameter Parameter object containing all inventory settings
     * @return 0 on success, 255 on error
     */
    public int setInventoryParameter(RfidParameter rfidParameter) {
        if (!isReaderReady())
            return -1;
        if (rfidParameter == null) {
            LogUtils.e("RRParameterInventoryManager", "Invalid parameter");
            return 255;
        }
        int ret = 0;
        try {
            ProfileParam profileParam = Reader.RRlib.getProfileParam();
            // -100 is the sentinel for "leave unchanged"; any other value, including negatives,
            // overwrites the stored profile field.
            if (rfidParameter.IvtType != -100){
                profileParam.ivtType = rfidParameter.IvtType;
            }
            if (rfidParameter.Interval != -100){
                profileParam.scanInterval = rfidParameter.Interval;
            }
            if (rfidParameter.Length != -100){
                profileParam.length = rfidParameter.Length;
            }
            if (rfidParameter.MaskLen != -100){
                profileParam.maskLen = rfidParameter.MaskLen;
            }
            if (rfidParameter.MaskMem != -100){
                profileParam.maskMem = rfidParameter.MaskMem;
            }
            if (rfidParameter.Memory != -100){
                profileParam.memory = rfidParameter.Memory;
            }
            // A password equal to "00000000" is treated as unset and leaves the stored password
            // unchanged; a null Password throws and the whole update returns 255.
            if (!rfidParameter.Password.equals("00000000")){
                profileParam.password = rfidParameter.Password;
            }
            if (rfidParameter.QValue != -100){
                // The flag is read through isInventoryEnabled, which returns -1 when the reader is
                // not ready, so the same call can yield a different Q byte depending on reader
                // state.
                profileParam.qValue = new BitMask().applyFlag(getInstance().isInventoryEnabled(), rfidParameter.QValue);
            }
            if (rfidParameter.ScanTime != -100){
                profileParam.scanTime = rfidParameter.ScanTime;
            }
            if (rfidParameter.Session != -100){
                profileParam.session = rfidParameter.Session;
            }
            if (rfidParameter.WordPtr != -100){
                profileParam.wordPtr = rfidParameter.WordPtr;
            }
            // Mask address and data use null as "leave unchanged" instead of -100.
            if (rfidParameter.MaskAdr != null){
                profileParam.maskAdr = rfidParameter.MaskAdr;
            }
            if (rfidParameter.MaskData != null){
                profileParam.maskData = rfidParameter.MaskData;
            }
            if (rfidParameter.dwellTime != -100){
                profileParam.dwellTime = rfidParameter.dwellTime;
            }
            if (rfidParameter.Profile != -100){
                profileParam.profile = rfidParameter.Profile;
            }
            if (rfidParameter.Target != -100){
                // Target is narrowed to a byte, so values outside -128..127 wrap.
                profileParam.target = (byte) rfidParameter.Target;
            }
            List<ReadBlockParam> readBlocks = rfidParameter.readParam;
            // A non-empty list replaces every stored read block; an empty or null list keeps the
            // existing blocks.
            if (readBlocks != null && !readBlocks.isEmpty()){
                profileParam.readBlocks.clear();
                for (int i = 0; i < (readBlocks.size()); i++) {
                    TagEntry tagData = new TagEntry();
                    tagData.type = (byte)rfidParameter.readParam.get(i).ReadMem;
                    tagData.value = rfidParameter.readParam.get(i).ReadAddr;
                    tagData.length = (byte)rfidParameter.readParam.get(i).ReadLen;
                    profileParam.readBlocks.add(tagData);
                }
            }
            // Nothing reaches the reader until this single write; an exception before it leaves
            // the reader profile untouched.
            Reader.RRlib.setProfileParam(profileParam);
        } catch (Exception e){
            LogUtils.e("RRParameterInventoryManager", "Set inventory parameter exception : "+e.getMessage());
            ret = 255;
        }
        return ret;
    }

    /**
     * Get inventory parameter configuration
     * @return RfidParameter object with current settings, null on error
     */
    public RfidParameter getInventoryParameter() {
        if (!isReaderReady()) {
            LogUtils.e("RRParameterInventoryManager", "Reader not initialized");
            return null;
        }
        try {
            ProfileParam profileParam = Reader.RRlib.getProfileParam();
            if (profileParam != null){
                RfidParameter rfidParameter = new RfidParameter();
                rfidParameter.MaskData = profileParam.maskData;
                rfidParameter.WordPtr = profileParam.wordPtr;
                int session = profileParam.session;
                rfidParameter.Session = session;
                if (251 <= session && session <= 255){
                    Log.v("auto", rfidParameter.Session + "(s)");
                    rfidParameter.Session = 1;
                }
                rfidParameter.MaskAdr = profileParam.maskAdr;
                rfidParameter.ScanTime = profileParam.scanTime;
                // QValue is copied raw here, flag bit included, unlike getQValue, which strips it.
                rfidParameter.QValue = profileParam.qValue;
                rfidParameter.Password = profileParam.password;
                rfidParameter.Memory = profileParam.memory;
                rfidParameter.MaskMem = profileParam.maskMem;
                rfidParameter.MaskLen = profileParam.maskLen;
                rfidParameter.ComAddr = profileParam.comAddr;
                rfidParameter.Length = profileParam.length;
                rfidParameter.Interval = profileParam.scanInterval;
                ErrorCodeMapper.logVerbose("Interval --> "+profileParam.scanInterval);
                rfidParameter.IvtType = profileParam.ivtType;
                rfidParameter.Antenna = profileParam.antenna;
                rfidParameter.dwellTime = profileParam.dwellTime;
                rfidParameter.Target = profileParam.target;
                rfidParameter.Profile = profileParam.profile;
                List<TagEntry> readBlocks = profileParam.readBlocks;
                if (readBlocks != null && !readBlocks.isEmpty()){
                    for (int i = 0; i < (profileParam.readBlocks.size()); i++) {
                        ReadBlockParam readBlock = new ReadBlockParam();
                        readBlock.ReadMem = profileParam.readBlocks.get(i).type;
                        readBlock.ReadAddr = profileParam.readBlocks.get(i).value;
                        readBlock.ReadLen = profileParam.readBlocks.get(i).length;
                        rfidParameter.readParam.add(readBlock);
                    }
                }
                return rfidParameter;
            }
        } catch (Exception e) {
            LogUtils.e("RRParameterInventoryManager", "Get inventory parameter exception: "+e.getMessage());
        }
        return null;
    }

    // ========== Inventory Mode Management ==========
    
    /**
     * Set inventory mode by enum
     * @param mode Inventory mode enum
     * @return 0 on success, error code otherwise
     */
    public int setInventoryMode2(InventorySceneMode mode) {
        // A running inventory is released before the reader-ready check, so it stops even when the
        // call then returns -1.
        if (RfidReaderManager.getInstance().isInventoryRunning()){
            RfidReaderManager.getInstance().release();
        }
        if (!isReaderReady()){
            return -1;
        }
        if (mode == null) {
            LogUtils.e("RRParameterInventoryManager", "Invalid mode");
            return 255;
        }
        try {
            // The scene mode itself is not stored here; getSceneMode reads it from
            // SharedPreferences under INVENTORY_SCENE_MODE.
            int iRet = InventoryConfigurator.getInstance().configureInventory(context, true, Reader.RRlib, mode, Reader.EX10ChipType,Reader.mReaderType,Reader.mfirmare);
            if (iRet != 0)
                ErrorCodeMapper.logDebug("setInventoryMode()   " + mode.getValue() + "      iRet : " + iRet);
            return iRet;
        } catch (Exception e) {
            LogUtils.e("RRParameterInventoryManager", "Set inventory scene mode exception: "+e.getMessage());
            return 255;
        }
    }

    /**
     * Get current inventory mode
     * @return Current inventory mode enum, null on error
     */
    public InventorySceneMode getInventoryMode() {
        if (!isReaderReady()) {
            return null;
        }
        try {
            InventorySceneMode mode = getSceneMode();
            if (mode == null){
                LogUtils.d("RRParameterInventoryManager", "Get inventory mode error null ");
            }
            return mode;
        } catch (Exception e) {
            LogUtils.e("RRParameterInventoryManager", "Get inventory mode exception: "+e.getMessage());
        }
        return null;
    }

    /**
     * Get saved scene mode from SharedPreferences
     * @return InventorySceneMode
     */
    public InventorySceneMode getSceneMode(){
        int defaultMode = Consts.DefCons.DEF_SCENE_MODE;
        // Uses the stored context; if setContext was never called, context is null here.
        int res = SharedPreferencesUtils.getInt(context, SPKey.INVENTORY_SCENE_MODE, defaultMode);
        return InventorySceneMode.fromValue(res);
    }

    // ========== Inventory Configuration ==========

    /**
     * Set the flag and apply it to the current Q value
     * @param enabled flag value
     * @return 0 on success, -1 if not initialized
     */
    public int setInventoryEnabled(boolean enabled) {
        if (!isReaderReady())
            return -1;
        this.inventoryEnabled = enabled;
        ProfileParam p = Reader.RRlib.getProfileParam();
        // Re-applies the flag to whatever Q byte is stored now; inventoryEnabled must be assigned
        // first because isInventoryEnabled reads it.
        p.qValue = new BitMask().applyFlag(getInstance().isInventoryEnabled(), p.qValue);
        Reader.RRlib.setProfileParam(p);
        return 0;
    }

    /**
     * Check if Q value extra flag is set
     * @return 1 if extra Q flag is set, 0 if not, -1 if not initialized
     */
    public int isExtraQFlagSet(){
        if (!isReaderReady())
            return -1;
        ProfileParam p = Reader.RRlib.getProfileParam();
        // Bit 0x10 of the stored Q byte is tested directly, without the low-nibble mask used in
        // getQValue.
        return (p.qValue & 0x10) != 0 ? 1 : 0;
    }

    /**
     * Check if the flag is set
     * @return 1 if set, 0 if not, -1 if not initialized
     */
    public int isInventoryEnabled(){
        if (!isReaderReady())
            return -1;
        return this.inventoryEnabled ? 1 : 0;
    }

    // ========== Extended Inventory Operations ==========

    /**
     * Set Q value for inventory operation
     * @param qValue Q value (0-15)
     * @return 0 on success, 255 on error
     */
    public int setQValue(int qValue) {
        if (!isReaderReady())
            return -1;
        int iRet = 255;
        // Values outside 0..15 change nothing and return 255; the value saved to preferences is
        // the plain Q without the flag bit.
        if (qValue >= 0 && qValue <= 15) {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.qValue = new BitMask().applyFlag(getInstance().isInventoryEnabled(), qValue);
            Reader.RRlib.setProfileParam(p);
            iRet = 0;
            SharedPreferencesUtils.putInt(context, SPKey.QValue, qValue);
        }
        return iRet;
    }

    /**
     * Set session value for inventory operation
     * @param session Session (0-3 or 251-255)
     * @return 0 on success, 255 on error
     */
    public int setSession(int session) {
        if (!isReaderReady())
            return -1;
        int iRet = 255;
        // Accepts 0..3 or 251..255; anything else returns 255 with no change to the reader or
        // preferences.
        if (session >= 0 && session <= 3 || session >= 251 && session <= 255) {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.session = session;
            Reader.RRlib.setProfileParam(p);
            iRet = 0;
            SharedPreferencesUtils.putInt(context, SPKey.SESSION, session);
        }
        return iRet;
    }

    /**
     * Set target value for inventory operation
     * @param target Target (0-3)
     * @return 0 on success, 255 on error
     */
    public int setTarget(int target) {
        if (!isReaderReady())
            return -1;
        int iRet = 255;
        if (target >= 0 && target <= 3) {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.target = (byte) target;
            Reader.RRlib.setProfileParam(p);
            iRet = 0;
            SharedPreferencesUtils.putInt(context, SPKey.TARGET, target);
        }
        return iRet;
    }

    /**
     * Set access password
     * @param pwd Password string (exactly 8 characters)
     * @return 0 on success, 255 on error
     */
    public int setPassword(String pwd) {
        if (!isReaderReady())
            return -1;
        int iRet = 255;
        // Only the length is checked: any 8-character string is accepted, hex or not.
        if (!TextUtils.isEmpty(pwd) && pwd.length() == 8) {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.password = pwd;
            Reader.RRlib.setProfileParam(p);
            iRet = 0;
            SharedPreferencesUtils.putString(context, SPKey.PASSWORD, pwd);
        }
        return iRet;
    }

    /**
     * Set dwell time
     * @param dwellTime Dwell time
     * @return 0 on success, 255 on error
     */
    public int setDwellTime(int dwellTime) {
        if (!isReaderReady())
            return -1;
        try {
            ProfileParam p = Reader.RRlib.getProfileParam();
            p.dwellTime = dwellTime;
            Reader.RRlib.setProfileParam(p);
            SharedPreferencesUtils.putInt(context, SPKey.dwellTime, dwellTime);
            return 0;
        } catch (Throwable e) {
            LogUtils.e("RRParameterInventoryManager", "Set dwell time exception: "+e.getMessage());
            return 255;
        }
    }

    /**
     * Add mask for tag selection in inventory
     * @param dataArea Memory bank
     * @param offset Bit offset
     * @param length Bit length
     * @param mask Mask data hex string
     * @return 0 on success, 255 on error
     */
    public int addMaskByBits(int dataArea, int offset, int length, String mask) {
        if (!isReaderReady())
            return -1;
        int iRet = 0;
        if (TextUtils.isEmpty(mask)) {
            ErrorCodeMapper.logDebug("addMaskByBits  maskData : " + mask);
            iRet = 255;
        } else {
            // An odd-length hex string gets a trailing "0", e.g. "ABC" becomes "ABC0", so it
            // converts to whole bytes.
            if (mask.length() % 2 != 0)
                mask = mask + "0";
            // There must be enough bytes for the bit length, rounded up: length 12 needs (12+7)/8
            // = 2 bytes, i.e. at least 4 hex characters.
            if (mask.length() / 2 < (length + 7) / 8) {
                iRet = 255;
            } else {
                ErrorCodeMapper.logDebug("addMask  maskData " + mask);
                iRet = addMask(dataArea, offset, length, mask);
            }
        }
        return iRet;
    }

    /**
     * Add mask for tag selection in inventory using words offset
     * @param dataArea Memory bank
     * @param wordsOffset Words offset
     * @param wordsLength Words length
     * @param mask Mask data hex string
     * @return 0 on success, 255 on error
     */
    public int addMaskWords(int dataArea, int wordsOffset, int wordsLength, String mask) {
        if (!isReaderReady())
            return -1;
        int iRet = 0;
        try {
            if (wordsLength <= 0) {
                ErrorCodeMapper.logDebug("addMask  length " + wordsLength);
                iRet = 255;
            } else {
                if (TextUtils.isEmpty(mask)) {
                    ErrorCodeMapper.logDebug("addMask  data : " + mask);
                    iRet = 255;
                } else {
                    if (mask.length() % 2 != 0)
                        mask = mask + "0";
                    // The byte check treats wordsLength as a bit count, so it only requires
                    // (wordsLength+7)/8 bytes, e.g. 1 byte for 2 words.
                    if (mask.length() / 2 < (wordsLength + 7) / 8) {
                        ErrorCodeMapper.logDebug("addMask  ||| data : " + mask);
                        iRet = 255;
                    } else {
                        int dataLen = mask.length();
                        // The branch leaves wordsLength unchanged in every case, since the ternary
                        // picks the smaller of two values where dataLen is already at most
                        // wordsLength.
                        if (dataLen <= wordsLength)
                            wordsLength = dataLen < wordsLength ? dataLen :wordsLength;
                        // Offset and length are both scaled by 4 before going to addMask, e.g.
                        // wordsOffset 2 and wordsLength 2 become 8 and 8.
                        wordsLength *= 4;
                        iRet = addMask(dataArea, wordsOffset * 4, wordsLength, mask);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            iRet = 255;
        }
        return iRet;
    }

    /**
     * Add mask for tag selection
     * @param dataArea Memory bank
     * @param dataOffset Offset
     * @param dataLength Length
     * @param mask Mask data hex string
     * @return 0 on success, 255 on error
     */
    public final int addMask(int dataArea, int dataOffset, int dataLength, String mask) {
        try {
            byte[] data = DataTransform.hexStringToBytes(mask);
            if (data == null) {
                ErrorCodeMapper.logDebug("addMask  data " + mask);
                return 255;
            } else {
                PacketBuffer maskParam = new PacketBuffer();
                // The offset goes out big-endian in two bytes, e.g. 0x0120 becomes {0x01, 0x20};
                // bits above 16 are dropped.
                maskParam.pointer[0] = (byte) (dataOffset >> 8);
                maskParam.pointer[1] = (byte) dataOffset;
                maskParam.target = (byte) dataArea;
                // Length is narrowed to a byte, so lengths above 255 wrap.
                maskParam.bitCount = (byte) dataLength;
                maskParam.mask = data;
                ErrorCodeMapper.logVerbose("addMask: " + maskParam.pointer[0] + "  " + maskParam.pointer[1] + " " + maskParam.target + " " + maskParam.bitCount + "  " + Arrays.toString(maskParam.mask));
                Reader.RRlib.addMask(maskParam);
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 255;
        }
    }

    /**
     * Reset the reader module
     * @return 0 on success, -1 if not initialized
     */
    public int resetReader() {
        if (!isReaderReady())
            return -1;
        Reader.RRlib.reset();
        return 0;
    }

    /**
     * Set RSSI limit by converting it to a range
     * @param rssi RSSI value to convert
     * @return 0 on success, error code otherwise
     */
    public int setSceneMode(int rssi){
        if (!isReaderReady())
            return -1;
        // Despite its name, this sets the range derived from an RSSI value and does not change the
        // scene mode; the RSSI is saved only when setRange returns 0.
        int range = URssiUtils.converRssiToRange(rssi);
        int iRet = setRange(range);
        if (iRet == 0){
            ErrorCodeMapper.logDebug("limit : " + rssi);
            SharedPreferencesUtils.putInt(context,SPKey.RSSI,rssi);
        } else {
            ErrorCodeMapper.logDebug("range: " + iRet + "   " + rssi + "   " + range);
        }
        return iRet;
    }
}
