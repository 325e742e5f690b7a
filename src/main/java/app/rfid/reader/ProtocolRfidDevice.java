/*
 * Wraps the reader held by the base class behind a set of int-, String- and object-returning
 * calls. Each reader call first checks isReady() and, when it fails, returns a sentinel (-1, null
 * or an empty array) without touching the reader. Otherwise it forwards its arguments to one
 * RfidReader method and returns that result. getReaderStatus is the exception: it combines reader,
 * UART and checker state into a small status code. The checker is stored by setChecker and read
 * only by getReaderStatus.
 */
package app.rfid.reader;

import com.obrovik.usdk.bean.AuthRes;
import com.obrovik.usdk.bean.MatchData;
import com.obrovik.usdk.constant.UARTInitStatus;
import com.obrovik.usdk.rfid.RfidManager;

import java.util.List;

public class ProtocolRfidDevice extends RfidDeviceBase {
    /**
     * Read only by getReaderStatus; while it is null, that method never returns 1.
     */
    public Checker checker;

    /**
     * Returns the reader's beep level, or -1 when isReady() fails.
     */
    public int getTagCount() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getBeepLevel();
    }

    /**
     * Returns the reader's antenna names, or null (not an empty array) when isReady() fails.
     */
    public String[] getTagIds() {
        if (!isReady()) {
            return null;
        }
        return getFactory().getAntennaNames();
    }

    /**
     * Checks run in order: -1 when not ready or inventory is not running, 2 when the UART is not
     * initialised, 1 when the checker reports active, else 0. For example, with inventory running
     * and the UART down, the result is 2 even if the checker is active.
     */
    public int getReaderStatus() {
        if (!isReady() || !getFactory().isInventoryRunning()) {
            return -1;
        }
        if (!UARTInitStatus.getInitUARTStatus()) {
            return 2;
        }
        // The cast works because Checker extends RfidManager.StatusCallback.
        if (checker != null && ((RfidManager.StatusCallback) checker).isActive()) {
            return 1;
        }
        return 0;
    }

    public int getAntenna() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getChannel();
    }

    /**
     * Returns an empty array rather than null when not ready, so callers can loop over the result
     * without a null check.
     */
    public int[] getParams() {
        if (!isReady()) {
            return new int[0];
        }
        return getFactory().getFrequencyChannels();
    }

    public int getProtocol() {
        if (!isReady()) {
            return -1;
        }
        return getFactory().getBaudRate();
    }

    /**
     * Passes signal to the reader's setRegion and returns that call's result code.
     */
    public int getSignal(int signal) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setRegion(signal);
    }

    /**
     * This stores the status checker used by getReaderStatus. It does not touch
     * the reader held by the base class.
     */
    public void setChecker(Checker checker) {
        this.checker = checker;
    }

    /**
     * Returns null when not ready, so callers must null-check before reading the AuthRes.
     */
    public AuthRes authenticate(String user, String pes) {
        if (!isReady()) {
            return null;
        }
        return getFactory().authenticate(user, pes);
    }

    public int writeData(int address, int offset, String command) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().writeBlockById(address, offset, command);
    }

    public int selectTag(String str, int time, String key) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setAccessCode(str, time, key);
    }

    public int writeEpcBlock(int memoryBank, String epc, String accessPassword, int accessSrc, int address, int length, String context, int wlen, int period) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setProfileD(memoryBank, epc, accessPassword, accessSrc, address, length, context, wlen, period);
    }

    public int writeEpc(int source, String command, String msg, int offset, int length, int period, String log, int waitTime) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setProfileC(source, command, msg, offset, length, period, log, waitTime);
    }

    public int readTagFilter(int s, String msg, int val1, int val2, int val3, String val4, String val5, int val6, int val7, int sourceType, String log) {
        if (!isReady()) {
            return -1;
        }
        // val2 and val3 are multiplied by 4 before forwarding; for example, 2 and 3 become 8 and
        // 12. Values above Integer.MAX_VALUE / 4 wrap around under int arithmetic.
        return getFactory().setProfile(s, msg, val1, val2 * 4, val3 * 4, val4, val5, val6, val7, sourceType, log);
    }

    public int setAntenna(int radition) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setMaxRetries(radition);
    }

    public int configure(int ant, int radition_num, int readTime, int io, int range, int distance, int err) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().configureRead(ant, radition_num, readTime, io, range, distance, err);
    }

    public int writeBlockData(int length, int frequency, int type, String command) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().writeTag(length, frequency, type, command);
    }

    public int readBlock(int length, int index, String command) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setParam(length, index, command);
    }

    public int matchTags(int type, List<MatchData> find) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setMatchRules(type, find);
    }

    public int setLevel(int device, int beample) {
        if (!isReady()) {
            return -1;
        }
        return getFactory().setAntennaConfig(device, beample);
    }

    /**
     * Marker subtype that lets the checker field be typed to this package while still being usable
     * as a StatusCallback.
     */
    public interface Checker extends RfidManager.StatusCallback {
    }

}
