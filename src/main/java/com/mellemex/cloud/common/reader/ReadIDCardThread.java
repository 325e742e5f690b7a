/*
 * Runs one ID-card read as a relay between a card-reader link and a remote server. The run method
 * waits for a complete first frame from the card, encrypts and caches it, authenticates, and then
 * connects to the first reachable server from either the caller's list or the allocated list. It
 * then loops, sending card frames to the server and server frames back to the card. The loop ends
 * when a success frame arrives (it is decrypted and parsed into a PersonInfo), when there are too
 * many fail frames, on a timeout or I/O error, or on cancellation. Outcomes are reported from a
 * helper thread that first stops this thread and releases the socket and device.
 */
package com.mellemex.cloud.common.reader;

import android.content.Context;
import android.util.Log;

import com.mellemex.cipher.MelleMexCipher;
import com.mellemex.cloud.common.entity.PersonInfo;
import com.mellemex.cloud.common.entity.Server;
import com.mellemex.cloud.common.link.BluetoothLink;
import com.mellemex.cloud.common.link.ExNFCLink;
import com.mellemex.cloud.common.link.Link;
import com.mellemex.cloud.common.link.OTGLink;
import com.mellemex.cloud.common.link.SerialPortLink;
import com.mellemex.cloud.common.util.AuthenticaitonUtil;
import com.mellemex.cloud.common.util.DeviceIdUtil;
import com.mellemex.cloud.common.util.DeviceUtil;
import com.mellemex.cloud.common.util.IDCardUtil;
import com.mellemex.cloud.protocol.IDCardCommProtocol;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.queue.CircularFifoQueue;

public class ReadIDCardThread extends Thread {
	
	public static final String tag = ReadIDCardThread.class.getSimpleName();
	
	/**
	 * Milliseconds a cached first frame stays usable; getCachedFirstDataFrame returns null once
	 * the frame's age reaches this value.
	 */
	public static final int MAX_CACHED_FIRST_DATA_TIME_LIFE_TIME = 600;
	
	public static final int PERSON_INFO_CACHE_QUEUE_SIZE = 50;
	
	/**
	 * Milliseconds the relay loop may go without receiving any server bytes before the read fails.
	 */
	public static final long SERVER_RECEIVE_TIMEOUT = 5000;
	
	/**
	 * Milliseconds allowed for the whole card-detection phase, measured from a time taken before
	 * the detection loop and never reset inside it.
	 */
	public static final long DETECT_IDCARD_TIMEOUT = 3000;
	
	/**
	 * The read fails on the fail frame that comes after this many, so with 3 it is the fourth fail
	 * frame that ends it.
	 */
	public static final int MAX_RETRY_COUNT = 3;
	
	private Context context = null;
	
	// 第一阶段寻卡和读卡命令分配的读写缓冲区
	ByteBuffer firstBuffer = null;
	
	// 第二阶段和服务器通信分配的读写缓冲区
	ByteBuffer secondBuffer = null;
	
	// 缓存的个人信息 
	static CircularFifoQueue<PersonInfo> cachedPersonInfos = new CircularFifoQueue<PersonInfo>(PERSON_INFO_CACHE_QUEUE_SIZE);

	// 分配的服务器列表
	List<Server> allocatedServers = new ArrayList<Server>();
	
	// 指定的服务器列表
	List<Server> specificServers = new ArrayList<Server>();
	
	/**
	 * Volatile because the setter may run on a different thread from run, which reads this value
	 * after authentication.
	 */
	volatile boolean useSpecificServer = false;
	
	ReadIDCardThreadListener listener = null;
	
	// 读卡模块
	Link link = null;
	
	// 读卡模块类型
	String protocolType = "";
	
	// 设备id
	String deviceId = "";
	
	// 该卡的guid
	String guid = "";
	
	/**
	 * Shared scratch array for both link reads and socket reads; each read fills it from index 0,
	 * and lastReadCount tells how many bytes are valid.
	 */
	byte[] readBuffer = null;
	
	// 最近一次读得的字节数
	int lastReadCount = -1;
	
	// 第一个报文要读的字节数
	int firstPackageLength = -1;
	
	// 第二个报文要读的字节数
	int secondPackageLength = -1;
	
	/**
	 * Counts fail frames from the server during the relay loop and is never reset within a run.
	 */
	int failCount = 0;
	
	// 连接服务器的socket
	Socket socket = null;
	
	// 输入流
	InputStream inputStream = null;
	
	// 输出流
	OutputStream outputStream = null;
	
	/**
	 * Set by destory and checked by both loops in run; it is volatile so that a write from the
	 * helper thread is seen.
	 */
	volatile boolean cancelled = false;
	
	/**
	 * Encrypted copy of the latest first frame, read together with cacheTimeMillis.
	 */
	byte[] firstDataFrame = null;
	
	long cacheTimeMillis = 0;
	
	public interface ReadIDCardThreadListener {
		public void onReadCardSuccess(PersonInfo personInfo);
		public void onReadCardFailed(String message);
	}
	
	/**
	 * Skips a duplicate ID number and otherwise stores a copy. The queue is static, so all
	 * instances share its entries, and the oldest entry is dropped once 50 are held.
	 */
	private void addPersonInfoToCache(PersonInfo personInfo) {
		for (PersonInfo info : cachedPersonInfos) {
			if (personInfo.getIdNumber().equals(info.getIdNumber())) {
				return;
			}
		}
		cachedPersonInfos.add(new PersonInfo(personInfo));
	}

	/**
	 * Encrypts a copy, so the array passed in is left as it was.
	 */
	private void cacheFirstDataFrame(byte[] buffer) {
		firstDataFrame = new byte[buffer.length];
		System.arraycopy(buffer, 0, firstDataFrame, 0, firstDataFrame.length);
		MelleMexCipher.encryptFirstDataFrame(firstDataFrame, firstDataFrame.length);
		cacheTimeMillis = System.currentTimeMillis();
	}

	/**
	 * Example: a frame cached at 1000 ms and checked at 1500 ms has age 500, which is under 600,
	 * so it is returned; checked at 1600 ms its age is 600 and null comes back.
	 */
	private byte[] getCachedFirstDataFrame() {
		long now = System.currentTimeMillis();
		if (now - cacheTimeMillis >= MAX_CACHED_FIRST_DATA_TIME_LIFE_TIME) {
			return null;
		} else {
			return this.firstDataFrame;
		}
	}

	/**
	 * Returns a copy of the first entry whose guid matches, or null if none does.
	 */
	private PersonInfo getPersonInfoFromCache(String guid) {
		for (PersonInfo info : cachedPersonInfos) {
			if (info.getGuid().equals(guid)) {
				return new PersonInfo(info);
			}
		}
		return null;
	}

	/**
	 * The report runs on a new thread because destory joins this thread, and a thread that joins
	 * itself waits forever; the listener is called only after run has ended.
	 */
	private void readCardFailed(final String message) {
		new Thread() {
			@Override
			public void run() {
				destory();
				if (listener != null) {
					listener.onReadCardFailed(message);
				}
			}
		}.start();		
	}
	
	private void readCardSuccess(final PersonInfo personInfo) {
		new Thread() {
			@Override
			public void run() {
				destory();
				if (listener != null) {
					listener.onReadCardSuccess(personInfo);
				}
			}
		}.start();
	}

	/**
	 * Both direct buffers hold 4096 bytes; if the buffered data grows past that, put throws, and
	 * run treats that as a read failure.
	 */
	public ReadIDCardThread(Context context) {
		super();
		this.context = context;
		firstBuffer = ByteBuffer.allocateDirect(4096);
		secondBuffer = ByteBuffer.allocateDirect(4096);
		readBuffer = new byte[1024];
	}

	public void addSpecificServer(String ip, int port) {
		Server server = new Server(ip, port);
		specificServers.add(server);
	}

	/**
	 * Stops the read on another thread: that thread sets cancelled, waits for run to finish,
	 * releases resources and then reports the failure.
	 */
	public void cancelReadCard() {
		readCardFailed("读卡被取消");
	}

	/**
	 * Joins first, so the streams and socket are closed only after run has finished using them;
	 * each close has its own guard, so one failure does not skip the rest.
	 */
	public void destory() {
		cancelled = true;
		try {
			join();
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
		try {
			if (inputStream != null) {
				inputStream.close();
			}
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
		try {
			if (outputStream != null) {
				outputStream.close();
			}
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
		}
		DeviceUtil.stopDevice(link);
	}
	
	@Override
	public void run() {
		
		if (link == null) {
			readCardFailed("手机NFC读取不到身份证原始数据");
			return;
		}
		// An exception from isConnected is only printed, and the read carries on as if the link
		// were connected.
		try {
			if (!link.isConnected()) {
				readCardFailed("手机NFC读取不到身份证原始数据");
				return;
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// External NFC links skip device start-up and get their id from the phone; other links
		// must start and report the id in their device info map.
		if (!(link instanceof ExNFCLink)) {
			if (!DeviceUtil.startDevice(link)) {
				readCardFailed("thread读取失败01");
				return;
			}
		}
		
		try {
			if (link instanceof ExNFCLink) {
				deviceId = DeviceIdUtil.generateDeviceId(context);
			} else {
				Map<String, String> deviceInfo = DeviceUtil.getDeviceInfo(link);
				if (deviceInfo == null) {
					readCardFailed("thread读取失败02");
					return;
				}
				deviceId = deviceInfo.get("DEVICE_ID_KEY");
			}
		} catch (Exception e) {
			readCardFailed("thread读取失败03");
			return;
		}
		
		// Detection phase: collect card bytes until one complete first frame is in firstBuffer.
		long lastActiveTime = System.currentTimeMillis();
		while (!cancelled) {

			// 找卡阶段超时, 未找到卡
			if (System.currentTimeMillis() - lastActiveTime > DETECT_IDCARD_TIMEOUT) {
				readCardFailed("thread读取失败04");
				return;
			}
			try {
				lastReadCount = link.read(readBuffer);
			} catch (Exception e) {
				readCardFailed("手机NFC读取不到身份证原始数据");
				return;
			}

			// A negative count is skipped without touching the buffer.
			if (lastReadCount < 0) {
				continue;
			}
			
			try {
				firstBuffer.put(readBuffer, 0, lastReadCount);
			} catch (Exception e) {
				readCardFailed("手机NFC读取不到身份证原始数据");
				return;
			}
			
			// The total length is parsed once at least six header bytes are present, and only
			// while no length is pending.
			if (firstPackageLength < 0 && firstBuffer.position() >= 6) {
				firstPackageLength = IDCardCommProtocol.calculateTotalLength(firstBuffer);
			}
			
			if (firstPackageLength <= 0 || firstBuffer.position() < firstPackageLength) {
				continue;
			}
			
			// Example: with a 10-byte frame and 14 bytes buffered, flip sets the limit to 14, get
			// takes 10 bytes, and the compact below moves the 4 leftover bytes to the front,
			// leaving position 4.
			firstBuffer.flip();
			
			byte newCardPackage[] = new byte[firstPackageLength];
			firstBuffer.get(newCardPackage, 0, firstPackageLength);
			
			// The first complete frame must be a first frame; any other frame ends the read.
			if (!IDCardCommProtocol.isFirstPackage(newCardPackage)) {
				readCardFailed("手机NFC读取不到身份证原始数据");
				return;
			}
			
			// 算出guid
			guid = IDCardUtil.getGuid(newCardPackage);
			cacheFirstDataFrame(newCardPackage);
			
			// 到达这里时, 表示卡已经选卡成功了, 可以开始准备授权了
			
			firstPackageLength = -1;
			
			firstBuffer.compact();
			
			try {
				// An authentication failure is reported with the exception's own message.
				AuthenticaitonUtil.authenticate(protocolType, deviceId);
			} catch (Exception e) {
				readCardFailed(e.getMessage());
				return;
			}
			
			allocatedServers.clear();
			// When enabled, the specific servers take the place of the allocated ones entirely.
			if (useSpecificServer) {
				allocatedServers.addAll(specificServers);				
			} else {
				List<Server> certainServers = AuthenticaitonUtil.getAllocatedServer();
				allocatedServers.addAll(certainServers);
			}
			
			if (allocatedServers.isEmpty()) {
				readCardFailed("thread读取失败05");
				return;
			}
			
			// 从已授权分配的服务器中一个一个取出, 直到能连上一个
			for (Server server : allocatedServers) {
				
				// Each server gets a 2000 ms connect timeout. On failure, the partial socket and
				// streams are closed and set to null, so the check after the loop sees null; the
				// first success breaks out of the loop.
				try {
					socket = new Socket();
					socket.connect(new InetSocketAddress(server.getIp(), server.getPort()), 2000);
					socket.setTcpNoDelay(true);
					inputStream = socket.getInputStream();
					outputStream = socket.getOutputStream();
				} catch (Exception e) {
					try {
						inputStream.close();
					} catch (Exception ex) {
						Log.e(tag, Log.getStackTraceString(ex));
					} finally {
						inputStream = null;
					}
					try {
						outputStream.close();
					} catch (Exception ex) {
						Log.e(tag, Log.getStackTraceString(ex));
					} finally {
						outputStream = null;
					}
					try {
						socket.close();
					} catch (Exception ex) {
						Log.e(tag, Log.getStackTraceString(ex));
					} finally {
						socket = null;
					}
					continue;
				}
				
				break;
			}
			
			if (socket == null) {
				readCardFailed("thread读取失败06");
				return;
			}
			
			// The cached frame is sent only while it is under 600 ms old; if it has expired,
			// nothing is sent and the relay starts anyway.
			byte[] cachedFirstDataFrame = null;
			try {
				// 缓存还有剩余时间则取出第一包数据
				cachedFirstDataFrame = getCachedFirstDataFrame();
				if (cachedFirstDataFrame != null) {
					// 发送缓存中第一包数据
					outputStream.write(cachedFirstDataFrame);					
				}
				// 流程继续向下走
			} catch (Exception e) {
				Log.e(tag, Log.getStackTraceString(e));
				readCardFailed("thread读取失败07");
				return;
			}
			
			// Reset each time server bytes arrive, so the 5000 ms limit measures silence from the
			// server, not total time.
			long receiveTimestamp = System.currentTimeMillis();
			// Relay loop: each pass moves at most one complete card frame to the server and at
			// most one complete server frame to the card.
			while (!cancelled) {
				
				// 把读卡设备的数据转发给服务器
				try {
					lastReadCount = link.read(readBuffer);					
				} catch (Exception e) {
					readCardFailed("手机NFC读取不到身份证原始数据");
					return;
				}
				
				if (lastReadCount >= 0) {
					try {
						firstBuffer.put(readBuffer, 0, lastReadCount);
					} catch (Exception e) {
						readCardFailed("手机NFC读取不到身份证原始数据");
						return;
					}
					
					if (firstPackageLength < 0 && firstBuffer.position() >= 6) {
						firstPackageLength = IDCardCommProtocol.calculateTotalLength(firstBuffer);
					}
					
					if (firstPackageLength > 0 && firstBuffer.position() >= firstPackageLength) {
						
						firstBuffer.flip();
						
						newCardPackage = new byte[firstPackageLength];
						firstBuffer.get(newCardPackage, 0, firstPackageLength);
						
						// A repeated first frame gets a new guid and is encrypted in place before
						// it is sent; other card frames go to the server unchanged.
						if (IDCardCommProtocol.isFirstPackage(newCardPackage)) {
							// 算出guid
							guid = IDCardUtil.getGuid(newCardPackage);
							// 加密第一帧数据
							MelleMexCipher.encryptFirstDataFrame(newCardPackage, firstPackageLength);
						}
						
						try {
							outputStream.write(newCardPackage);							
						} catch (Exception e) {
							readCardFailed("thread读取失败08");
							return;
						}
						
						firstPackageLength = -1;
						
						firstBuffer.compact();
					}
					
				}

				if (System.currentTimeMillis() - receiveTimestamp > SERVER_RECEIVE_TIMEOUT) {
					readCardFailed("thread读取失败09");
					return;
				}
				
				try {
					// 只读取已到达的数据, 避免阻塞读卡
					if (inputStream.available() > 0) {
						lastReadCount = inputStream.read(readBuffer);						
					} else {
						lastReadCount = 0;
					}
					// Only a positive count restarts the server timeout.
					if (lastReadCount > 0) {
						receiveTimestamp = System.currentTimeMillis();
					}
				} catch (Exception e) {
					readCardFailed("thread读取失败10");
					return;
				}
				
				if (lastReadCount < 0) {
					continue;
				}
				
				try {
					secondBuffer.put(readBuffer, 0, lastReadCount);
				} catch (Exception e) {
					readCardFailed("手机NFC读取不到身份证原始数据");
					return;
				}
				
				if (secondPackageLength < 0 && secondBuffer.position() >= 6) {
					secondPackageLength = IDCardCommProtocol.calculateTotalLength(secondBuffer);
				}
				
				// Until a whole server frame is buffered, the pass ends here and the card is
				// polled again.
				if (secondPackageLength <= 0 || secondBuffer.position() < secondPackageLength) {
					continue;
				}
				
				secondBuffer.flip();
				
				byte package2[] = new byte[secondPackageLength];
				secondBuffer.get(package2, 0, secondPackageLength);
				
				// A success frame ends the run either way: a null parse is reported as a failure,
				// and otherwise the card's guid is attached and the info is cached before the
				// success report.
				if (IDCardCommProtocol.isSuccessPackage(package2)) {
					// 收到成功响应包, 则提取数据并返回成功
					MelleMexCipher.decryptLastDataFrame(package2, secondPackageLength);
					PersonInfo personInfo = IDCardUtil.getPersonInfo(package2);
					if (personInfo == null) {
						readCardFailed("thread读取失败11");
					} else {
						personInfo.setGuid(guid);
						addPersonInfoToCache(personInfo);
						readCardSuccess(personInfo);
					}
					return;
				} else if (IDCardCommProtocol.isFailPackage(package2)) {
					// 如果是解析卡失败的包, 重试3次, 如果还失败则认为本次读卡失败返回
					failCount++;
					// Fail frames up to the limit fall through and are sent to the card like any
					// other frame.
					if (failCount > MAX_RETRY_COUNT) {
						readCardFailed("手机NFC读取不到身份证原始数据");
						return;
					}
				}
				
				// 其余的包发送给读卡设备
				try {
					link.write(package2, 0, secondPackageLength);
				} catch (Exception e) {
					readCardFailed("手机NFC读取不到身份证原始数据");
					return;
				}
				
				// Resetting the length and compacting keep any bytes of the next server frame that
				// have already arrived.
				secondPackageLength = -1;
				secondBuffer.compact();
				
			}
			
			// Reached only after cancellation ends the relay loop, so the outer loop body runs at
			// most once.
			return;
		}
	}

	/**
	 * If a link is already set, a failure is reported through the helper thread, but the link is
	 * still replaced. Link types not listed leave protocolType at its current value, which starts
	 * empty.
	 */
	public void setLink(Link link) throws Exception {
		if (this.link != null) {
			readCardFailed("手机NFC读取不到身份证原始数据");
		}
		this.link = link;
		if (link instanceof BluetoothLink) {
			this.protocolType = "new_android";
		} else if (link instanceof ExNFCLink) {
			this.protocolType = "new_nfc";
		} else if (link instanceof OTGLink) {
			this.protocolType = "new_android";
		} else if (link instanceof SerialPortLink) {
			this.protocolType = "new_android";
		}
	}

	public void setListener(ReadIDCardThreadListener listener) {
		this.listener = listener;
	}
	
	public void setUseSpecificServer(boolean useSpecificServer) {
		this.useSpecificServer = useSpecificServer;
	}
	
}
