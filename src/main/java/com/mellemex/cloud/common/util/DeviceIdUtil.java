/*
 * Produces a device identifier that survives restarts by keeping a random ID in a hidden file
 * under the app's external files directory. getDivecId reads or creates that file using the
 * Application that getApplication finds by reflection; generateDeviceId returns its result, and
 * getUUIDs does so only when READ_PHONE_STATE is granted.
 */
package com.mellemex.cloud.common.util;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class DeviceIdUtil {


	private static Application sApp;
	private static Context context;

	/**
	 * 获取设备ID（保存在应用外部文件目录中的随机ID）
	 * @return 设备ID
	 */
	public static String generateDeviceId(Context context){
		String tmDevice = getUUIDs(context);
		Log.e(">>>>>","tmDevice:"+tmDevice);
		String s1 = tmDevice + "1";
		String s2 = tmDevice + "11111";
		long l = (long) tmDevice.hashCode() << 32 | s2.hashCode();
		UUID uuid = new UUID(s1.hashCode(), l);
		String deviceId = uuid.toString();
		// The value returned is the stored file ID from getDivecId, so repeated calls give the
		// same result while the file is kept.
		deviceId = getDivecId();
		return deviceId;
	}
	public static Application getApplication() {
		// Looked up once and cached; if reflection fails the exception is printed, null is
		// returned, and a later call tries again.
		if (sApp == null) {

			try {
				Class<?> atClass = Class.forName("android.app.ActivityThread");
				Method method = atClass.getMethod("currentApplication");
				sApp = (Application) method.invoke(null, new Object[]{});
			} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | ClassNotFoundException e) {
				e.printStackTrace();
			}
		}

		return sApp;
	}

	private static String getDivecId() {
		// Called for its side effect of filling sApp, which the next lines read directly.
		getApplication();
		String deviceId = null;
		String app_sample_path = sApp.getApplicationContext().getExternalFilesDir("").getAbsolutePath()+"/.system.bak";
		WriteAndReadUtils write = new WriteAndReadUtils();
		deviceId = write.readFile(app_sample_path);

		// A missing, empty or shorter-than-10 value is replaced: a random UUID's 32 hex digits,
		// dashes removed, are cut to the first 14 and written back, so later calls read the same
		// ID.
		if (deviceId==null||TextUtils.isEmpty(deviceId)||deviceId.length()<10){
			//  替换掉 - 符号
			deviceId = UUID.randomUUID().toString().replace("-","").substring(0,14);
			write.writeToFile(app_sample_path,deviceId);
		}

		return deviceId;
	}
	private static String getNewMac() {
		try {
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				// Only the interface named wlan0 counts; each address byte becomes two uppercase
				// hex digits plus a colon and the last colon is dropped, so six bytes give 17
				// characters.
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return null;
				}

				StringBuilder res1 = new StringBuilder();
				for (byte b : macBytes) {
					res1.append(String.format("%02X:",b));
				}

				if (res1.length() > 0) {
					res1.deleteCharAt(res1.length() - 1);
				}
				return res1.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}
	/**
	 * 获取唯一标识码
	 * @return 唯一标识码，没有权限时返回 "no permission"
	 */
	public static String getUUIDs(Context context) {
		String uuid;
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns "no permission" without touching the ID file when READ_PHONE_STATE is not
		// granted.
		if (context.checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE)
				!= PackageManager.PERMISSION_GRANTED) {
			uuid="no permission";
		}else {
			uuid=getDivecId();
		}

		return uuid;
	}

}
