/*
 * Wraps one card-reading worker thread at a time behind a start, cancel and destroy API, and
 * passes its result on to an IDReaderListener. Callers set the link, listener and server options
 * first. startReadCard copies them into a new ReadIDCardThread and starts it, and does nothing
 * while a worker is still set. The worker reports back through this object's
 * ReadIDCardThreadListener methods, which clear the worker field and then call the listener.
 * Failure reports also signal a condition that destroy waits on for up to 550 ms after cancelling.
 */
package com.mellemex.cloud.common.reader;

import android.content.Context;
import android.util.Log;

import com.mellemex.cloud.common.entity.PersonInfo;
import com.mellemex.cloud.common.entity.Server;
import com.mellemex.cloud.common.link.Link;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class IDReader implements ReadIDCardThread.ReadIDCardThreadListener {
	
	public static final String tag = IDReader.class.getSimpleName();

	private Context context;
	
	/**
	 * Copied into each new worker in startReadCard, so changes made after a start only affect the
	 * next read.
	 */
	private List<Server> specificServers = new ArrayList<Server>();
	private boolean useSpecificServer = false;
	
	private ReadIDCardThread readIDCardThread = null;
	
	private IDReaderListener listener = null;
	
	private Link link;
	
    /**
     * Used only so destroy can wait until a failure report arrives after it cancels the worker.
     */
    Lock lock;
    Condition condition;
	
	public interface IDReaderListener {
		public void onReadCardSuccess(PersonInfo personInfo);
		public void onReadCardFailed(String message);
	}
	
	public IDReader(Context context) {
		super();
		this.context = context;
		lock = new ReentrantLock();
		condition = lock.newCondition();
	}
	
	/**
	 * Signals and unlocks before calling the listener, so a thread waiting in destroy wakes as
	 * soon as the failure is known.
	 */
	private void readCardFailed(String message) {
		lock.lock();
		condition.signalAll();
		lock.unlock();
		if (listener != null) {
			listener.onReadCardFailed(message);
		}
	}
	
	private void readCardSuccess(PersonInfo personInfo) {
		if (listener != null) {
			listener.onReadCardSuccess(personInfo);
		}
	}

	public void addSpecificServer(String ip, int port) {
		Server server = new Server(ip, port);
		specificServers.add(server);
	}

	/**
	 * Cancelling makes the worker report a failure on another thread, which clears the field
	 * through onReadCardFailed; any exception from the worker is ignored here.
	 */
	public synchronized void cancelReadCard() {
		if (readIDCardThread == null) {
			return;
		}
		try {
			readIDCardThread.cancelReadCard();
		} catch (Exception e) {
		}
	}
	
	public void clearSpecificServer() {
		specificServers.clear();
	}
	
	public void destroy() {
		if (readIDCardThread == null) {
			return;
		}
		try {
			readIDCardThread.cancelReadCard();
		} catch (Exception e) {
			return;
		}
		// 等待读卡失败回调, 最多550毫秒
		lock.lock();
		try {
			condition.await(550, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		lock.unlock();
	}

	@Override
	public void onReadCardFailed(String message) {
		// Clearing the worker before notifying lets the listener start a new read from inside its
		// callback, because startReadCard only refuses while this field is set.
		readIDCardThread = null;
		readCardFailed(message);
	}

	@Override
	public void onReadCardSuccess(PersonInfo personInfo) {
		readIDCardThread = null;
		readCardSuccess(personInfo);
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public void setListener(IDReaderListener listener) {
		this.listener = listener;
	}

	public void setUseSpecificServer(boolean useSpecificServer) {
		this.useSpecificServer = useSpecificServer;
	}

	/**
	 * Synchronized with cancelReadCard, so a start and a cancel cannot both work on the worker
	 * field at the same time.
	 */
	public synchronized void startReadCard() {
		if (readIDCardThread != null) {
			return;
		}
		readIDCardThread = new ReadIDCardThread(context);
		readIDCardThread.setListener(this);
		// If setLink throws, the thread field is cleared before the failure is reported, so
		// later starts can create a new thread.
		try {
			readIDCardThread.setLink(link);
		} catch (Exception e) {
			Log.e("IDReader", Log.getStackTraceString(e));
			readIDCardThread = null;
			readCardFailed(e.getMessage());
			return;
		}
		readIDCardThread.setUseSpecificServer(useSpecificServer);
		for (Server server : specificServers) {
			readIDCardThread.addSpecificServer(server.getIp(), server.getPort());
		}
		readIDCardThread.start();
	}
	
}
