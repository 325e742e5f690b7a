/*
 * Wraps the tag operations of the reader factory behind a readiness check. Each method returns the
 * result of a single factory call when isReady() holds and a fixed fallback otherwise. Integer
 * operations fall back to -1, TagResult reads to a newly constructed TagResult, Tag6C lookups and
 * readTagData to null, and readTagBlockData and readTagLegacy to an empty string. Each wrapper
 * forwards its arguments to one factory method whose name often differs from its own, so the
 * factory call as written decides what each wrapper does.
 */
package app.rfid.reader;

import android.text.TextUtils;
import android.util.Log;

import com.obrovik.usdk.bean.Tag6C;
import com.obrovik.usdk.bean.TagResult;

/**
 * isReady, getFactory and tag are inherited from RfidDeviceBase.
 */
public class TagReader extends RfidDeviceBase {

    /**
     * Forwards to the factory's setKey. When not ready it returns -1 without calling the factory.
     */
    public int writeData(String epc, String data) {
        return isReady() ? getFactory().setKey(epc, data) : -1;
    }
    
    public TagResult readTagResult(String epc, int area, int startAddress, int length, String accessPwd) {
        // readTagResult and readTagRaw call different factory methods, readTagResult and
        // readTagResultAt, with the same argument shape.
        return isReady() ? getFactory().readTagResult(epc, area, startAddress, length, accessPwd) : new TagResult();
    }

    public TagResult readTagRaw(String epc, int mb, int sa, int dl, String accessPwd) {
        return isReady() ? getFactory().readTagResultAt(epc, mb, sa, dl, accessPwd) : new TagResult();
    }

    public String readTagData(String epcNum, int mb, int sa, int dl, String accessPwd) {
        // Returns null when not ready, whereas readTagBlockData returns an empty string.
        return isReady() ? getFactory().readData(epcNum, mb, sa, dl, accessPwd) : null;
    }

    public Tag6C readTag6C(String epcNum) {
        return isReady() ? getFactory().findTag6C(epcNum) : null;
    }

    public TagResult readTagByIndex(int selectIndex, int model, int startAddress, String accessPwd,
                                    int dataLength, int antenna, int target, String epcNum) {
        // Arguments pass straight through in the order they were received.
        return isReady() ? getFactory().inventoryOnce(selectIndex, model, startAddress, accessPwd,
                dataLength, antenna, target, epcNum) : new TagResult();
    }

    public int lockTag(String epcNum, String accessPwd) {
        return isReady() ? getFactory().setTagPassword(epcNum, accessPwd): -1;
    }

    /**
     * Unlike the other methods, this one catches any Throwable from the factory and logs it. It
     * then returns the data of the TagResult constructed before the call, and when not ready it
     * returns an empty string instead.
     */
    @Deprecated
    public String readTagLegacy(String epcNum, String accessPwd, int mb, int sa, int dl) {
        TagResult res = new TagResult();
        if (!isReady()) {
            return "";
        }

        try {
            res = getFactory().readTagResultAt(epcNum, mb, sa, dl, accessPwd);
        }catch (NullPointerException  n) {
            Log.e(tag, "readTag NullPointerException",n);
        }
        catch (Throwable e) {
            Log.e(tag, "readTag error", e);
        }
        return res.data;
    }

    public Tag6C queryTag6C(String epcNum) {
        return isReady() ? getFactory().queryTag6C(epcNum) : null;
    }

    public int writeTagWord(String epcNum, String accessPwd, int mb, int sa, String data) {
        // Passes the data string to the factory's readMemory and returns its int result.
        return isReady() ? getFactory().readMemory(epcNum, accessPwd, mb, sa, data) : -1;
    }

    public int writeTagBlock(String epcNum, int area, int startAddress, String accessPwd, String data) {
        return isReady() ? getFactory().setAccessData(epcNum, area, startAddress, accessPwd, data) : -1;
    }

    public int writeTagBlockById(String epcNum, String accessPwd, int agreement, int offset, String writeData) {
        return isReady() ? getFactory().setSecretTag(epcNum, accessPwd, agreement, offset, writeData) : -1;
    }

    public int writeTagKey(String epcNum, String keyA, String keyB) {
        return isReady() ? getFactory().setSecretAll(epcNum, keyA, keyB) : -1;
    }

    public int setTagKey(String epcNum, String accessPwd, String lockKey) {
        return isReady() ? getFactory().writeKey(epcNum, accessPwd, lockKey) : -1;
    }

    public int writeTagWithAntenna(String epcNum, int area, int startAddress, int ectLength, String accessPwd,
                                   int status, int dataLength, int antenna, String data) {
        // ectLength moves to become the first argument of setProfileB, and the remaining arguments
        // keep their order.
        return isReady() ? getFactory().setProfileB(ectLength, epcNum, area, startAddress, accessPwd,
                status, dataLength, antenna, data) : -1;
    }

    public int writeTagSector(String epcNum, int dataLength, int area, String keyA) {
        return isReady() ? getFactory().lockTag(epcNum, dataLength, area, keyA) : -1;
    }

    public int setTagAccess(String epcNum, String accessPwd, int accessKey, int permit) {
        return isReady() ? getFactory().setSecretRange(epcNum, accessPwd, accessKey, permit) : -1;
    }

    public int lockTagBank(String epcNum, String accessPwd) {
        return isReady() ? getFactory().setSecret(epcNum, accessPwd) : -1;
    }

    public int unlockTag(String epcNum, String accessPwd) {
        return isReady() ? getFactory().setTargetEpc(epcNum, accessPwd) : -1;
    }

    public String readTagBlockData(String epcNum, int startAddress, int dataLength) {
        return isReady() ? getFactory().readString(epcNum, startAddress, dataLength) : "";
    }

    public int writeTagPolicy(String epcNum, String password, int currentBlock, int goalBlock, int mode) {
        return isReady() ? getFactory().setSecretExt(epcNum, password, currentBlock, goalBlock, mode) : -1;
    }

    public Tag6C queryTagInfo(String epcNum) {
        return isReady() ? getFactory().getTag6CByEpc(epcNum) : null;
    }

    /**
     * The qvalue argument is forwarded to setLockLevel as its second parameter.
     */
    public int setTagFrequency(String epcNum, int qvalue) {
        return isReady() ? getFactory().setLockLevel(epcNum, qvalue) : -1;
    }

    public Tag6C queryTagByMask(int selectIndex, int sa, int dataLength, String epcNum) {
        return isReady() ? getFactory().readTag6C(selectIndex, sa, dataLength, epcNum) : null;
    }

    public int setTagMode(String epcNum, int area, int startAddress) {
        return isReady() ? getFactory().setKeyLevel(epcNum, area, startAddress) : -1;
    }

    public int writeTagAccess(String epcNum, int agreement, int offset, String accessPwd) {
        return isReady() ? getFactory().setKeyData(epcNum, agreement, offset, accessPwd) : -1;
    }

    public Tag6C queryTagSelect(int mb, int dl, int criterion, String target) {
        return isReady() ? getFactory().readTag6CById(mb, dl, criterion, target) : null;
    }

    /**
     * Returns -1 when not ready, and 255 when epCode or target is empty or duration is not
     * positive. This keeps an invalid request apart from a reader that is not ready.
     */
    public int lightUpLedTag(String epCode, String target, int duration) {
        if (!isReady()) {
            return -1;
        }

        // the reader takes the duration in units of 100
        if (!TextUtils.isEmpty(epCode) && !TextUtils.isEmpty(target) && (duration > 0)) {
            // The division is integer division, so 250 is sent as 2, and any duration from 1 to 99
            // passes the check but is sent as 0.
            return getFactory().setSecretLevel(epCode, target, duration / 100);
        }

        Log.i(tag, "lightUpLedTag: parameters is invalid");
        return 255;
    }
}
