/*
 * A singleton TaskQueue whose due tasks serve as reconnect checks. Each check asks TransManager
 * whether it is connected; if not, and printer devices are set, it calls reConnectToDevice and
 * logs the result, using the task's content only as a label in that log line.
 */
package printer.task;

import android.util.Log;

import androidx.annotation.NonNull;

import com.obrovik.usdk.io.trans.TransManager;

/**
 * 打印机断开时尝试重连的任务队列。
 */
public final class PrinterReconnectQueue extends TaskQueue {
    public static volatile PrinterReconnectQueue instance;
    @NonNull
    public static PrinterReconnectQueue getInstance() {
        // Double-checked locking on a volatile field yields one instance per process, and so only
        // one worker started by the TaskQueue constructor.
        if (instance != null) {
            return instance;
        } else {
            synchronized(PrinterReconnectQueue.class) {
                if (instance == null) {
                    instance = new PrinterReconnectQueue();
                }
                return instance;
            }
        }
    }
    @Override
    public void execute(PrintTask task) {
        String content = task.getContent();
        if (!TransManager.getInstance().isConnect()) {
            if (TransManager.getInstance().getPrinterDevices() != null) {
                Log.i("execute", "Reconnect the device:>>  " + content + ">>" + TransManager.getInstance().reConnectToDevice());
            } else {
                Log.d("execute", "Reconnect the device:  printerDevices is null");
            }
        }
    }
}
