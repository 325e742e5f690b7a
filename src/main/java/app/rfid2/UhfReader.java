/*
 * Exposes the UHF module's settings and tag operations as a lazily created singleton over
 * Reader.RRlib. Every public method except setContext first asks RfidConnectionManager whether the
 * reader is ready, and if not returns a sentinel: -1, null, an empty array, or an AuthRes with
 * code -1. Most library calls fill small output arrays. On success, some getters return the value
 * read in place of the status code, while others return only the status. setExtProfile2 and
 * setInventoryMatchData save to SharedPreferences using the context stored by setContext.
 */
package app.rfid2;

import android.content.Context;
import android.text.TextUtils;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.constant.SPKey;
import com.obrovik.usdk.util.ByteUtil;
import com.obrovik.usdk.util.ConvertUtils;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.SharedPreferencesUtils;
import com.obrovik.usdk.util.conver.PullJson;

import app.reader.PacketBuffer;
import app.reader.ProfileParam;
import app.region.ErrorCodeMapper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class UhfReader {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile UhfReader instance;
    /**
     * Holds the application context, or null until setContext is called. It is used only for the
     * SharedPreferences writes.
     */
    public Context context;

    public static UhfReader getInstance() {
        if (instance == null) {
            synchronized (UhfReader.class) {
                if (instance == null) {
                    instance = new UhfReader();
                }
            }
        }
        return instance;
    }

    public final boolean isReaderReady() {
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    /**
     * 获取 static或dynamic
     */
    public int getTagQueting() {
        // A nonzero library status is returned as is. On success the single byte read is returned
        // instead, and because Java bytes are signed, a value above 127 comes back negative.
        if (!isReaderReady()) {
            return -1;
        }
        byte[] q = new byte[1];
        int ret = Reader.RRlib.getTagQueting(q);
        if (ret != 0) {
            ErrorCodeMapper.logDebug("setTagQueting    " + ret);
            return ret;
        } else {
            return q[0];
        }
    }

    /**
     * 设置 static或dynamic
     */
    public int setTagQueting(int qValue, int iValue) {
        if (!isReaderReady()) {
            return -1;
        }
        // Both arguments are narrowed to bytes before the call. The status is returned whether or
        // not it is 0.
        int ret = Reader.RRlib.setTagQueting((byte) qValue, (byte) iValue);
        if (ret != 0) {
            ErrorCodeMapper.logDebug("setTagQueting    " + ret);

        }
        return ret;
    }

    /**
     * 获取模块信息
     */
    public String[] getModuleInfo() {
        if (!isReaderReady()) {
            return null;
        }
        // Stays null unless the call returns 0. On success it holds the version byte in decimal
        // and the four-byte SID as a hex string.
        String[] info = null;
        byte[] nVer = new byte[1];
        byte[] SID = new byte[4];
        int ret = Reader.RRlib.getModuleInfo(nVer, SID);
        String sid = ByteUtil.bytes2HexString(SID);
        if (ret == 0) {
            info = new String[]{String.valueOf(nVer[0]), sid};
        }
        return info;
    }

    /**
     * 设置保护模式
     *
     * @param pwd 32位密码
     */
    public int setReaderProtectedMode(int mode, int pwdPtr, String pwd) {
        if (!isReaderReady()) {
            return -1;
        }
        // The password must be exactly 8 characters, which as hex is 4 bytes or 32 bits. Any other
        // length is rejected with 0xff before the library is called.
        if (TextUtils.isEmpty(pwd) || pwd.length() != 8) {
            return 0xff;
        }
        byte[] pwdBytes = DataTransform.hexStringToBytes(pwd);
        int ret = Reader.RRlib.setReaderProtectedMode((byte) mode, (byte) pwdPtr, pwdBytes);
        if (ret != 0) {
            ErrorCodeMapper.logDebug("setReaderProtectedMode    " + ret);
        }
        return ret;
    }

    public int getRfPower() {
        if (!isReaderReady()) {
            return -1;
        }
        // Same pattern as getRegion: a nonzero status is returned, otherwise the power byte.
        byte[] pwrVlaues = new byte[1];
        int r = Reader.RRlib.getRfPower(pwrVlaues);
        if (r != 0) {
            return r;
        }
        return pwrVlaues[0];
    }

    /**
     * On success returns six values in this order: session, high search speed, target, profile, RF
     * mode, RSSI params. It returns an empty array when the reader is not ready or the call fails.
     */
    public int[] getImpinjScanParam2() {
        if (!isReaderReady()) {
            return new int[0];
        }
        byte[] bSession = new byte[1];
        byte[] bHighSearchSpeed = new byte[1];
        byte[] bTarget = new byte[1];
        byte[] bProfile = new byte[1];
        byte[] RF_mode = new byte[1];
        byte[] Rssi_params = new byte[1];
        int iRet = Reader.RRlib.getImpinjScanParam(bSession, bHighSearchSpeed, bTarget, bProfile, RF_mode,
                Rssi_params);
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("getImpinjScanParam()    iRet : " + iRet);
        }
        if (iRet == 0) {
            int[] values = new int[6];
            values[0] = bSession[0];
            values[1] = bHighSearchSpeed[0];
            values[2] = bTarget[0];
            values[3] = bProfile[0];
            values[4] = RF_mode[0];
            values[5] = Rssi_params[0];
            return values;
        } else {
            return new int[0];
        }
    }

    public int getReaderStatus() {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] hTemp = new byte[2];
        byte[] lTemp = new byte[2];
        byte[] lock = new byte[3];
        int temp = Reader.RRlib.getReaderStatus(hTemp, lTemp, lock);
        int v;
        int ret;
        if (temp == 0) {
            String string = ByteUtil.bytes2HexString(lock);
            v = lock[0] & 0x001;
            int h = hTemp[0] & 0xFF;
            int l = lTemp[0] & 0xFF;
            ret = temp;
        } else {
            ret = temp;
        }
        // Only the library status is returned, so 0 means success.
        return ret;
    }

    /**
     * 设置天线增益
     */
    public int setAntennaGain(int values) {
        if (!isReaderReady()) {
            return -1;
        }
        // The first argument is fixed at 0x00, and the gain is narrowed to a byte.
        int r = Reader.RRlib.setAntennaGain((byte) 0x00, (byte) values);
        return r;
    }

    public int setRegion(int values) {
        if (!isReaderReady()) {
            return -1;
        }
        // The first argument is fixed at 0x00, and the region value is narrowed to a byte.
        int r = Reader.RRlib.setRegion((byte) 0x00, (byte) values);
        return r;
    }

    /**
     * 获取region
     */
    public int getRegion() {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] values = new byte[1];
        int r = Reader.RRlib.getRegion(values);
        // Returns the region byte on success and the nonzero status otherwise.
        if (r == 0) {
            return values[0];
        } else {
            return r;
        }
    }

    /**
     * 设置盘存
     */
    public int setShortRangeFlag2(int bank, String data, String dataBitAddr, int bitStartAddr, int wordCnt, int ptr, String mask, int upc, int antSel) {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] data2 = DataTransform.hexStringToBytes(data);
        byte[] dataBitAddr2 = DataTransform.hexStringToBytes(dataBitAddr);
        // wordCnt is scaled by 4 and split big-endian into two bytes. For example, wordCnt 5 gives
        // 20, which becomes {0x00, 0x14}, and wordCnt 100 gives 400, which becomes {0x01, 0x90}.
        int bit = wordCnt * 4;
        byte[] bitStartAddr2 = new byte[]{(byte) (bit >> 8), (byte) bit};
        byte[] mask2 = DataTransform.hexStringToBytes(mask);
        byte[] mBits2 = new byte[1];
        int r = Reader.RRlib.setShortRangeFlag(
                ((byte) (bank & 0xFF)),
                data2,
                dataBitAddr2,
                ((byte) (bitStartAddr & 0xFF)),
                bitStartAddr2,
                (byte) (ptr * 4 & 0xFF),
                mask2,
                (byte) upc,
                (byte) antSel, mBits2
        );
        if (r != 0) {

            ErrorCodeMapper.logVerbose("setShortRangeFlag()  iRet : " + r + "   " + mBits2[0]);

        }
        // The raw status and the byte the library wrote into mBits2 are combined by
        // ErrorCodeMapper into the value returned.
        int rets = ErrorCodeMapper.mapErrorCode(r, mBits2);

        return rets;
    }

    /**
     * 读取盘存
     */
    public int getShortRangeFlag2(int bank, String data, String dataBitAddr, int bitStartAddr, int wordCnt, int ptr, String mask, int upc) {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] data2 = DataTransform.hexStringToBytes(data);
        byte[] dataBitAddr2 = DataTransform.hexStringToBytes(dataBitAddr);
        int val = wordCnt * 4;
        // The same scaling as setShortRangeFlag2: wordCnt times 4, stored as two big-endian bytes.
        byte[] bitStartAddr2 = new byte[]{(byte) (val >> 8), (byte) (val)};
        byte[] mask2 = DataTransform.hexStringToBytes(mask);
        byte[] mBits2 = new byte[1];
        byte[] mErr = new byte[1];
        int r = Reader.RRlib.getShortRangeFlag(
                ((byte) (bank & 0xFF)),
                data2,
                dataBitAddr2,
                ((byte) (bitStartAddr & 0xFF)),
                bitStartAddr2,
                (byte) (ptr * 4 & 0xFF),
                mask2,
                (byte) upc,
                mBits2, mErr
        );
        if (r != 0) {
            ErrorCodeMapper.logVerbose("getShortRangeFlag()  iRet : " + r + "   " + mErr[0]);
        }
        // The mapping here uses the separate error byte mErr. When it yields 0, the flag byte from
        // mBits2 is returned in its place.
        int rets = ErrorCodeMapper.mapErrorCode(r, mErr);
        if (rets == 0) {
            return mBits2[0];
        }
        return rets;
    }

    /**
     * selLen is scaled by 4 into two big-endian bytes. wordCnt times 4 is passed as a plain int,
     * and selBank times 4 is kept to one byte. The single status byte in mBits2 goes through
     * ErrorCodeMapper before being returned.
     */
    public int marginRead2(int readBank, String rdptr, int readLength, int wordCnt, int ptr, String saData, String mask, int upc, int selLen, int selBank, String selData
    ) {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] data2 = DataTransform.hexStringToBytes(rdptr);
        byte[] saData2 = DataTransform.hexStringToBytes(saData);
        byte[] mask2 = DataTransform.hexStringToBytes(mask);
        int val = selLen * 4;
        byte[] bitStartAddr2 = new byte[]{(byte) (val >> 8), (byte) (val)};
        byte[] selData2 = DataTransform.hexStringToBytes(selData);
        byte[] mBits2 = new byte[1];
        int r = Reader.RRlib.marginRead(
                ((byte) (readBank & 0xFF)),
                data2,
                (byte) (readLength),
                wordCnt * 4,
                (byte) (ptr & 0xFF),
                saData2,
                mask2,
                (byte) (upc & 0xFF),
                bitStartAddr2,
                (byte) (selBank * 4 & 0xFF),
                selData2,
                mBits2
        );
        if (r != 0) {
            ErrorCodeMapper.logVerbose("marginRead()  iRet : " + r + "   " + mBits2[0]);
        }
        int rets = ErrorCodeMapper.mapErrorCode(r, mBits2);
        return rets;
    }

    /**
     * 设置模块行业参数
     */
    public int setExtProfile2(int values) {
        if (!isReaderReady()) {
            return -1;
        }
        // The first argument is fixed at 1. Only when the call returns 0 are the library's cached
        // ProfileParam and the saved SPKey.Profile preference updated to the new value.
        int i = Reader.RRlib.setExtProfile((byte) 1, values);
        if (i != 0) {
            ErrorCodeMapper.logDebug("setExtProfile()     " + i);
        } else {
            ProfileParam profileParam = Reader.RRlib.getProfileParam();
            profileParam.profile = values;
            Reader.RRlib.setProfileParam(profileParam);
            SharedPreferencesUtils.putInt(context, SPKey.Profile, values);
        }
        return i;
    }

    /**
     * 获取当前模块工作的行业参数
     */
    public int getExtProfile2() {
        if (!isReaderReady()) {
            return -1;
        }
        int[] results = new int[1];
        int res = Reader.RRlib.getExtProfile(results);
        // Any failure becomes -1, so the library's own status code is logged but not returned.
        if (res == 0) {
            return results[0];
        } else {
            ErrorCodeMapper.logDebug("getExtProfile()  " + res);
            return -1;
        }

    }

    /**
     * 设置模块扫描参数(码枪)
     */
    public int setImpinjScanParam2(int value1, int value2, int value3, int value4, int value5, int value6, int value7) {
        if (!isReaderReady()) {
            return -1;
        }

        // The seven values are narrowed to bytes and passed in the same order they were given.
        int iRet = Reader.RRlib.setImpinjScanParam((byte) value1, (byte) value2, (byte) value3, (byte) value4, (byte) value5, (byte) value6, (byte) value7);
        if (iRet != 0) {
            ErrorCodeMapper.logDebug("setImpinjScanParam()    iRet : " + iRet);
        }
        return iRet;
    }

    /**
     * With a null or empty list, an empty mask list is still sent for the bank. A list of more
     * than five entries is rejected with 0xFF before anything is sent.
     */
    public int setInventoryMatchData(int bank, List<MatchData> list) {
        if (!isReaderReady()) {
            return -1;
        }
        List<PacketBuffer> mList = new ArrayList<>();
        byte bank1 = (byte) (bank & 0xFF);
        if (null != list && list.size() > 0) {
            if (list.size() > 5) {
                return 0xFF;
            }
            try {
                for (MatchData matchData : list) {
                    PacketBuffer maskParam = new PacketBuffer();
                    int startAddr = matchData.getMaskStart();
                    // The start address is split big-endian into the two pointer bytes. The bit
                    // count keeps only the low byte of the mask length.
                    maskParam.pointer[0] = (byte) ((startAddr >> 8) & 0xFF);
                    maskParam.pointer[1] = (byte) (startAddr & 0xFF);
                    maskParam.target = (byte) (matchData.getMemBank());
                    maskParam.bitCount = (byte) (matchData.getMaskLen() & 0xFF);
                    String data = matchData.getMaskData();
                    // Odd-length hex gets a trailing "0" so it converts to whole bytes. For
                    // example, "ABC" becomes "ABC0", which is two bytes.
                    if (data.length() % 2 != 0) {
                        data = data + "0";
                    }
                    // The hex must give at least ceil(maskLen / 8) bytes. A maskLen of 12 needs
                    // (12 + 7) / 8 = 2 bytes, so "ABC0" passes and "AB" fails.
                    if ((data.length() / 2) < (matchData.getMaskLen() + 7) / 8) {
                        ErrorCodeMapper.logDebug("setInventoryMatchData:  length error  ");
                        return 0xFF;
                    }
                    maskParam.mask = DataTransform.hexStringToBytes(data);
                    mList.add(maskParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 0xFF;
            }
        }
        int i = Reader.RRlib.setInventoryMatchData(bank1, mList);
        if (i != 0) {
            ErrorCodeMapper.logDebug("setInventoryMatchData  " + i);

        } else {
            // After a successful call, the caller's list is saved as JSON under SPKey.MATCH_DATA.
            String listJson = PullJson.listToString(list);
            SharedPreferencesUtils.putString(context, SPKey.MATCH_DATA, listJson);
        }
        return i;
    }

    /**
     * 锁标签
     */
    public int setLockMode(int BankSelect, int lockType, int lockCode, String accessPwd) {
        if (!isReaderReady()) {
            return -1;
        }
        byte[] byteAccessPwd;
        try {
            // If the password conversion throws or returns null, 0xFF is returned before the
            // library is called.
            byteAccessPwd = ByteUtil.hexString2Bytes(accessPwd);
        } catch (Exception e) {
            return 0xFF;
        }
        if (null == byteAccessPwd) {
            return 0xFF;
        }
        // The first two arguments are fixed at 0 and null. The one-byte output buffer is created
        // inline and not read afterwards.
        int r = Reader.RRlib.lockTag((byte) 0, null, (byte) BankSelect, (byte) lockType, byteAccessPwd, new byte[1]);
        return r;
    }

    /**
     * 锁标签
     */
    public int protectedModeG2(String epcData, int doWhat, String accessPwd) {
        if (!isReaderReady()) {
            return -1;
        }
        int[] func = new int[1];

        byte[] pwds = ConvertUtils.hexStringToBytes(accessPwd);
        // The library status is returned, and it is logged when nonzero.
        int temp = Reader.RRlib.protectedModeG2(epcData, (byte) doWhat, pwds, func);
        if (temp != 0) {
            ErrorCodeMapper.logDebug("Protected_mode_G2()   iRet:  " + temp);
        }
        return temp;
    }

    /**
     * 验证标签
     */
    public  AuthRes  authenticate(String epcData, String pwd) {
        // This default is returned as is when the reader is not ready.
        AuthRes authRes = new AuthRes(-1, "", "");
        if (!isReaderReady()) {
            return authRes;
        }

        try {


            int errorCode = 0x30;
            Random ran = new SecureRandom();
            byte[] random = new byte[6];
            // Fills the six-byte challenge from SecureRandom. nextInt(256) gives 0 to 255, and
            // casting to byte keeps the bit pattern.
            for (int i = 0; i < 6; i++) {
                // 随机产生随机数
                random[i] = (byte) (0x00 + ran
                        .nextInt(0xFF - 0x00 + 1));
            }
            // The first byte keeps only its low two bits and then has bit 2 set, so it always
            // lands in 0x04 to 0x07. For example, 0xFE becomes 0x02 and then 0x06.
            random[0] = (byte) (random[0] & 0x03);
            random[0] = (byte) (random[0] | 0x04);
            // The challenge is recorded as hex before any attempt, so the AuthRes carries the same
            // random value the tag was sent.
            String randomStr = ConvertUtils.bytesToHexString(random, 0, 6);

            byte[] response = new byte[16];
            byte[] responseLength = new byte[1];
            int[] ptr = new int[1];
            // A password that is not exactly 8 characters gets code 0xFF without any library call.
            if (pwd == null || pwd.length() != 8) {
                authRes.setCode(0xFF);
                return authRes;
            }
            byte[] pwdBytes = ConvertUtils.hexStringToBytes(pwd);
            // 最多尝试5次，保留最后一次的返回码
            for (int i = 0; i < 5; i++) {
                // Every retry resends the same challenge and password.
                errorCode = Reader.RRlib.authenticate(epcData,
                        (byte) 1, (byte) 1, (byte) 1, (byte) 0x30, random, pwdBytes, responseLength, response, ptr);
                ErrorCodeMapper.logVerbose("Authenticate " + errorCode);
                if (errorCode == 0) {
                    break;
                }
            }
            if (errorCode == 0) {
                // The length byte is read as unsigned, and that many bytes of the response are
                // copied out and stored as hex.
                int cnt = responseLength[0] & 0xFF;
                byte[] resp = new byte[cnt];
                System.arraycopy(response, 0, resp, 0, cnt);
                String responseStr = ConvertUtils.bytesToHexString(resp, 0, cnt);
                authRes.setCode(errorCode);
                authRes.setRandom(randomStr);
                authRes.setResponse(responseStr);
            } else {
                authRes.setCode(errorCode);
            }

        } catch (Throwable e) {
            e.toString();
        }
        return authRes;
    }

    /**
     * Stores the application context instead of the given one, and a null argument clears the
     * stored context.
     */
    public void setContext(Context context) {
        if (null != context) {
            this.context = context.getApplicationContext();
        } else {
            this.context = null;
        }
    }


}
