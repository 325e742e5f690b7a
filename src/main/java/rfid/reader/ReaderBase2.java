/*
 * Gives reader classes one set of helper calls for issuing protocol commands, logging and hex
 * formatting, so subclasses can call them directly. Each method forwards straight to the shared
 * ProtocolReaderManager singleton and returns its result unchanged. The one exception is
 * isReaderInit, which goes through the ReaderConnection singleton.
 */
package rfid.reader;

import com.obrovik.usdk.bean.TagResult;
import com.obrovik.usdk.bean.enums.CommandProt;
import com.obrovik.usdk.io.trans.ProtocolReaderManager;

/**
 * 基础类
 */
public class ReaderBase2 {
    public TagResult getCMDForBean(CommandProt commandProt) {
        return ProtocolReaderManager.getInstance().getCMDForBean(commandProt);
    }
    public int getCMDForInt(CommandProt commandProt) {
        return ProtocolReaderManager.getInstance().getCMDForInt(commandProt);
    }

    /**
     * ReaderConnection overrides this method to ask ProtocolReaderManager directly, so this call
     * resolves there and does not loop back into this base method.
     */
    public boolean isReaderInit() {
        return ReaderConnection.getInstance().isReaderInit();
    }

    public void log(String msg) {
        ProtocolReaderManager.getInstance().log(msg);
    }

    public void logError(String msg) {
        ProtocolReaderManager.getInstance().logError(msg);
    }

    public TagResult setCMDArgForBeanResult(CommandProt commandProt, String data) {
        return ProtocolReaderManager.getInstance().setCMDArgForBeanResult(commandProt, data);
    }
    public int setCMDArgForIntResult(CommandProt commandProt, String data) {
        return ProtocolReaderManager.getInstance().setCMDArgForIntResult(commandProt, data);
    }

    public int setCMDForIntResult(CommandProt commandProt, String data) {
        return ProtocolReaderManager.getInstance().setCMDForIntResult(commandProt, data);
    }

    public String toHex2Len(int num) {
      return   ProtocolReaderManager.getInstance().toHex2Len(num);
    }
    public String toHex4Len(int num) {
        return   ProtocolReaderManager.getInstance().toHex4Len(num);
    }
    public String toHex8Len(int num) {
        return   ProtocolReaderManager.getInstance().toHex8Len(num);
    }

}
