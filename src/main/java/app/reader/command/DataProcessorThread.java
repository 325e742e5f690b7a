/*
 * Runs a consumer loop over an unbounded queue. enqueue adds strings from any thread, start
 * submits run to the shared IO executor, and run blocks on take and passes each string to the
 * current ProcessorListener. Strings taken while no listener is set are logged and dropped.
 * Interrupting the worker ends the loop; other exceptions from the listener are logged and the
 * loop goes on.
 */
package app.reader.command;

import android.util.Log;

import app.executor.AppExecutors;

import com.obrovik.usdk.io.listener.ProcessorListener;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

public class DataProcessorThread implements Runnable {
    // 数据监听
    public ProcessorListener listener;

    public final String tag = DataProcessorThread.class.getSimpleName();

    // 数据队列
    public final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

    public DataProcessorThread() {
        Executors.newFixedThreadPool(1000);
    }

    public void setListener(ProcessorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        while (true) {
            try {
                String string = queue.take();
                // The listener is read once into a local, so a setListener call between the null
                // check and the call cannot swap in null.
                ProcessorListener current = listener;
                if (current != null) {
                    current.takeReceive(string);
                } else {
                    Log.e(tag, "mProcessorListener is null");
                }
            } catch (InterruptedException e) {
                Log.i(tag, "ThreadDataProcessor interrupted, exiting...");
                break;
            } catch (Exception e) {
                Log.e(tag, "ThreadDataProcessor run error", e);
            }
        }
    }

    public void start() {
        AppExecutors.getInstance().getIoExecutor().submit(this);
    }

    public void enqueue(String data) {
        try {
            queue.add(data);
        } catch (Exception e) {
            Log.e(tag, "Queue.add() Exception", e);
        }
    }
}
