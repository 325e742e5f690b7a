/*
 * Talks to a card reader device over a Link with fixed command frames to start it, query its
 * information and stop it. Each exchange writes one command, then reads into a 2 KB buffer, cuts
 * out whole frames using the length DeviceProtocol derives from the header, and discards frames of
 * the wrong kind until the wanted one arrives or 500 ms pass since the write or the last discarded
 * frame. getDeviceInfo and startDevice make up to four attempts in total; stopDevice tries once.
 */
package com.mellemex.cloud.common.util;

import android.util.Log;

import com.mellemex.cloud.common.link.ExNFCLink;
import com.mellemex.cloud.common.link.Link;
import com.mellemex.cloud.protocol.DeviceProtocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * 得到设备ID和设备版本信息
 *
 */
public class DeviceUtil {
	public static final String tag = "DeviceUtil";
	public static final String DEVICE_ID_KEY = "DEVICE_ID_KEY";
	public static final String DEVICE_VERSION_KEY = "DEVICE_VERSION_KEY";
	private static final byte[] START_DEVICE_CMD = {
		(byte)0x0F, 0x02, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, (byte)0xDF
	};
	private static final byte[] GET_DEVICE_INFO_CMD = {
		(byte)0x0F, (byte)0xC2, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x20
	};
	private static final byte[] STOP_DEVICE_CMD = {
		(byte)0x0F, 0x02, 0x00, 0x00, 0x00, 0x0F, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, (byte)0xE0
	};
	
	/**
	 * Stops at the first non-null map; after four failed attempts it returns null.
	 */
	public static Map<String, String> getDeviceInfo(Link link) {
		Map<String, String> map = null;
		for (int i = 0; i < 4; i++) {
			map = sendCmdAndExtractDeviceInfo(link);
			
			if (null != map) {
				break;
			}
			
			Log.e(tag, "get device info retry: " + (i + 1));
		}
		
		return map;
	}
	
	/**
	 * Returns true only when a frame DeviceProtocol accepts as an ack arrives; a write or read
	 * exception, or 500 ms without such a frame, gives false.
	 */
	private static boolean sendCmdAndConsumeAck(Link link, byte[] cmd) {
		try {
			link.write(cmd, 0, cmd.length);
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
			return false;
		}
		
		long timeStamp = System.currentTimeMillis();
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 2);
		byte[] buffer = new byte[1024 * 2];
		int length = -1;
		for (;;) {
			if (System.currentTimeMillis() - timeStamp > 500) {
				return false;
			}
			
			int read = 0;
			try {
				read = link.read(buffer);
			} catch (Exception e) {
				Log.e(tag, Log.getStackTraceString(e));
				return false;
			}
			
			// A zero-length read retries at once, so the loop keeps polling until data arrives or
			// the timeout passes.
			if (0 == read) {
				continue;
			}
			
			byteBuffer.put(buffer, 0, read);
			
			// the frame header is 6 bytes long and carries the total frame length
			if (length < 0 && byteBuffer.position() >= 6) {
				length = DeviceProtocol.calculateTotalLength(byteBuffer);
			}
			
			// Once the buffer holds the full frame: flip to read mode, copy exactly length bytes,
			// then compact so bytes of a following frame stay at the front for the next round.
			if (length > 0 && byteBuffer.position() >= length) {
				byte[] realFrame = new byte[length];
				((Buffer) byteBuffer).flip();
				byteBuffer.get(realFrame, 0, length);
				byteBuffer.compact();
				
				if (DeviceProtocol.isDeivceAckDataFrame(realFrame)) {
					return true;
				} else {
					// A frame of another kind restarts the 500 ms window and length detection, so
					// the wait is measured from the last discarded frame.
					timeStamp = System.currentTimeMillis();
					length = -1;
					continue;
				}
			}
		}
	}
	
	private static Map<String, String> sendCmdAndExtractDeviceInfo(Link link) {
		try {
			link.write(GET_DEVICE_INFO_CMD, 0, GET_DEVICE_INFO_CMD.length);
		} catch (Exception e) {
			Log.e(tag, Log.getStackTraceString(e));
			return null;
		}
		
		long timeStamp = System.currentTimeMillis();
		ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 2);
		byte[] buffer = new byte[1024];
		int length = -1;
		Map<String, String> map = new HashMap<String, String>();
		for (;;) {
			if (System.currentTimeMillis() - timeStamp > 500) {
				return null;
			}
			
			int read = 0;
			try {
				read = link.read(buffer);
			} catch (Exception e) {
				Log.e(tag, Log.getStackTraceString(e));
				return null;
			}
			
			if (0 == read) {
				continue;
			}
			
			byteBuffer.put(buffer, 0, read);
			
			// the frame header is 6 bytes long and carries the total frame length
			if (length < 0 && byteBuffer.position() >= 6) {
				length = DeviceProtocol.calculateTotalLength(byteBuffer);
			}
			
			if (length > 0 && byteBuffer.position() >= length) {
				byte[] realFrame = new byte[length];
				((Buffer) byteBuffer).flip();
				byteBuffer.get(realFrame, 0, length);
				byteBuffer.compact();
				
				if (DeviceProtocol.isDeivceInfoDataFrame(realFrame)) {
					byte[] dataArea = DeviceProtocol.getDataArea(realFrame);
					// The data area holds the device ID at offsets 78 to 103 and the version at 9
					// to 22; a data area too short for either copy is logged instead of failing
					// the call.
					byte[] deviceId = new byte[26];
					
					try {
						System.arraycopy(dataArea, 78, deviceId, 0, 26);
					} catch (Exception e) {
						Log.e(tag, Log.getStackTraceString(e));
					}
					
					byte[] deviceVersion = new byte[14];
					try {
						System.arraycopy(dataArea, 9, deviceVersion, 0, 14);
					} catch (Exception e) {
						Log.e(tag, Log.getStackTraceString(e));
					}
					
					// With an empty delimiter the hex strings have no separators: 52 characters
					// for the 26 ID bytes and 28 for the 14 version bytes.
					String deviceIdStr = BufferUtil.dump(deviceId, "");
					String deviceVersionStr = BufferUtil.dump(deviceVersion, "");
					map.put(DEVICE_ID_KEY, deviceIdStr);
					map.put(DEVICE_VERSION_KEY, deviceVersionStr);
					break;
				} else {
					timeStamp = System.currentTimeMillis();
					length = -1;
					continue;
				}
			}
		}
		
		return map;
	}
	
	public static boolean startDevice(Link link) {
		boolean ret = false;
		for (int i = 0; i < 4; i++) {
			ret = sendCmdAndConsumeAck(link, START_DEVICE_CMD);
			
			if (ret) {
				break;
			}
			
			Log.e(tag, "start device retry: " + (i + 1));
		}
		
		return ret;
	}
	
	public static boolean stopDevice(Link link) {
		// An ExNFCLink gets no stop command and is reported as stopped.
		if (link instanceof ExNFCLink) {
			return true;
		} else {
			return sendCmdAndConsumeAck(link, STOP_DEVICE_CMD);
		}
	}
}
