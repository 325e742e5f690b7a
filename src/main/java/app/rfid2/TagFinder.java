package app.rfid2;

import android.content.Context;

import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.util.DataTransform;
import com.obrovik.usdk.util.conver.URssiUtils;

import app.reader.ReadTag2;
import app.region.ErrorCodeMapper;
import app.region.StringChecks;

/**
 * Singleton that runs single-tag find operations and converts the library's ReadTag2 into Tag6C.
 */
public class TagFinder {
    public static volatile TagFinder instance;

    public static TagFinder getInstance() {
        if (instance == null) {
            synchronized (TagFinder.class) {
                if (instance == null) {
                    instance = new TagFinder();
                }
            }
        }
        return instance;
    }

    public boolean isReaderReady() {
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    /**
     * The application context is fetched but not stored. This has no lasting effect.
     */
    public void setContext(Context context) {
        if (null != context) {
            context.getApplicationContext();
        }
    }

    /**
     * 基本盘点 盘点区域 epcId memId rssi antId phase
     */
    public Tag6C findTid(String data) {
        if (!isReaderReady()) {
            return null;
        }
        if (StringChecks.isEmpty(data)) {
            ErrorCodeMapper.logDebug("FindTID   data:  " + data);
            return null;
        }
        // The hex data must be a multiple of 4 characters, meaning whole 16-bit words. Otherwise
        // null is returned without a reader call.
        if (!StringChecks.hasLengthMultipleOfFour(data)) {
            ErrorCodeMapper.logDebug("FindTID:  It is not a multiple length of 16bits");
            return null;
        }
        ReadTag2 Result = Reader.RRlib.findTid(data);
        return toTag6C(Result,false);
    }

    /**
     * 基本码枪用 epcId memId rssi antId phase FreqKhz PC_Word ProType
     */
    public Tag6C findEpc2(String data) {
        if (!isReaderReady()) {
            return null;
        }
        if (StringChecks.isEmpty(data)) {
            ErrorCodeMapper.logDebug("FindEPC2   data:  " + data);
            return null;
        }
        if (!StringChecks.hasLengthMultipleOfFour(data)) {
            ErrorCodeMapper.logDebug("FindEPC2:  It is not a multiple length of 16bits");
            return null;
        }
        ReadTag2 Result = Reader.RRlib.findEpc2(data);
        // Only this path fills in frequency, PC word and protocol type.
        return toTag6C(Result,true);
    }

    /**
     * 基本盘点 盘点区域 epcId memId rssi antId phase
     */
    public Tag6C findEpc(String data) {
        if (!isReaderReady()) {
            return null;
        }
        if (StringChecks.isEmpty(data)) {
            ErrorCodeMapper.logDebug("FindEPC   data:  " + data);
            return null;
        }
        if (!StringChecks.hasLengthMultipleOfFour(data)) {
            ErrorCodeMapper.logDebug("FindEPC:  It is not a multiple length of 16bits");
            return null;
        }
        ReadTag2 Result = Reader.RRlib.findEpc(data);
        return toTag6C(Result,false);
    }

    /**
     * 基本盘点 盘点区域 epcId memId rssi antId phase
     *
     * @param nMembank  区域
     * @param nAddr     起始位置
     * @param nLen      长度
     * @param TagPaList 16进制
     */
    public Tag6C findEpcByMask(int nMembank, int nAddr, int nLen, String TagPaList) {
        return findByMask(nMembank, nAddr, nLen, TagPaList, false, "FindEPCByMask");
    }

    /**
     * 基本盘点 盘点区域 epcId memId rssi antId phase
     *
     * @param nMembank  区域
     * @param nAddr     起始位置
     * @param nLen      长度
     * @param TagPaList 16进制
     */
    public Tag6C findEpc2ByMask(int nMembank, int nAddr, int nLen, String TagPaList) {
        return findByMask(nMembank, nAddr, nLen, TagPaList, true, "FindEPC2ByMask");
    }

    public final Tag6C findByMask(int nMembank, int nAddr, int nLen, String maskHex, boolean extended,String str) {
        if (!isReaderReady()) {
            return null;
        }
        if (StringChecks.isEmpty(maskHex)) {
            ErrorCodeMapper.logDebug(str + "   data:  " + maskHex);
            return null;
        }
        // Address and length are scaled by 4 before the call. For example, nAddr 2 and nLen 6
        // become 8 and 24. There is no multiple-of-four check on maskHex here.
        int maskBitAddress = nAddr * 4;
        int maskBitLength = nLen * 4;
        byte[] maskBytes = DataTransform.hexStringToBytes(maskHex);
        if (extended) {
            ReadTag2 results = Reader.RRlib.findEpc2ByMask((byte) (nMembank), maskBitAddress, maskBitLength, maskBytes);
            // The extended search converts with extended=true, so the frequency and PC
            // fields are filled in.
            return toTag6C(results,true);
        } else {
            ReadTag2 results = Reader.RRlib.findEpcByMask((byte) (nMembank), maskBitAddress, maskBitLength, maskBytes);
            return toTag6C(results,false);
        }
    }

    public final Tag6C toTag6C(ReadTag2 results, boolean extended) {
        // A null result from the library means no tag was found, and null is passed back.
        if (null == results) {
            return null;
        }
        Tag6C tag6C = new Tag6C();
        tag6C.epcId = results.epcId;
        tag6C.memId = results.memId;
        // The raw RSSI is converted to dBm here. Other fields are copied as is.
        tag6C.rssi = URssiUtils.converDbm(results.rssi);
        tag6C.antId = results.antId;
        tag6C.phase = results.phase;
        if (extended) {
            tag6C.FreqKhz = results.freqKhz;
            tag6C.PC_Word = results.pcWord;
            tag6C.ProType = 0;
        }
        return tag6C;
    }


}
