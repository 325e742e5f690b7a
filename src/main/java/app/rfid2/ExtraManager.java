/*
 * Reads and writes the reader module's two offset values through the reader library, behind a
 * lazily created singleton. Both methods check RfidConnectionManager first and skip the library
 * call when the reader is not ready.
 */
package app.rfid2;

import android.content.Context;

import com.obrovik.usdk.bean.Offset;
import com.obrovik.usdk.constant.Reader;
import com.obrovik.usdk.util.log.LogUtils;

public class ExtraManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile ExtraManager instance;

    public static ExtraManager getInstance() {
        if (instance == null) {
            synchronized (ExtraManager.class) {
                if (instance == null) {
                    instance = new ExtraManager();
                }
            }
        }
        return instance;
    }

    public final boolean isReaderReady() {
        return RfidConnectionManager.getInstance().isReaderReady();
    }

    public void setContext(Context context) {
        if (null != context) {
            Context applicationContext = context.getApplicationContext();
        }
    }

    /**
     * If the reader is not ready, a fresh Offset with default fields is returned. Otherwise code
     * holds the library status, and p and o are filled only when that status is 0.
     */
    public Offset getOffset() {
        Offset offset = new Offset();
        if (!isReaderReady()) {
            return offset;
        }
        try {
               byte[] p = new byte[2];
               byte[] o = new byte[2];
             // The library fills two-byte buffers, but only the first byte of each is copied into
             // the Offset.
             int temp = Reader.RRlib.getOffset(p, o );
            offset.code= temp;
            if(temp==0){
                offset.p=p[0];
                offset.o=o[0];
            }

        } catch (Exception e) {
            LogUtils.e("RRExtraManager", "Exception    Get PF : " + e);
        }
        return offset;
    }

    /**
     * Returns -1 both when the reader is not ready and when the call throws. Each value is
     * narrowed to a byte, so 300 (0x12C) is sent as 44 (0x2C).
     */
    public int setOffset(int values1, int values2) {
        if (!isReaderReady()) {
            return -1;
        }
        try {
            int ret = Reader.RRlib.setOffset((byte) values1, (byte) values2);
            return ret;

        } catch (Exception e) {
            LogUtils.e("RRExtraManager", "Exception  Set pf: " + e);
        }
        return -1;
    }
}
