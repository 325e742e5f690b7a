/*
 * Gathers device and network facts for the rest of the app: the storage location, the connection
 * type with a 5G check, the carrier name from the SIM operator code, the battery level, permission
 * checks and a few small validators. getNetworkType drives most of it. It asks hasPermission
 * first, then calls adjustNetworkType, which passes LTE to resolveNrNetworkType to read the
 * service state. getAppDir caches its directory in a static field on first call, and createAppFile
 * builds on it. getCarrierNameByCode uses CARRIER_NAMES as a lookup cache and falls back to a JSON
 * asset read by readAssetFile.
 */
package com.melvotra.android.util;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class DeviceUtils {
	public static final int ANDROID_Q_API = 29;
	public static final int DEFAULT_DURATION = 60;
	/**
	 * Equals the platform's NETWORK_TYPE_NR value. resolveNrNetworkType returns it when an LTE
	 * connection shows an NR state, and getNetworkType maps it to "5G".
	 */
	public static final int FIVE_G_CODE = 20;
	private static final String APP_FOLDER_NAME = "melvotra";
	/**
	 * Set once by getAppDir on first use and kept for the life of the process, so a later change
	 * in storage state does not move it.
	 */
	private static File appDir;
	/**
	 * Maps a SIM operator code (MCC followed by MNC) to a display name. getCarrierNameByCode reads
	 * it first and adds each code it resolves, so it also acts as a lookup cache.
	 */
	private static final Map<String, String> CARRIER_NAMES = new HashMap<String, String>() {
		{
			//移动
			put("46000", "中国移动");
			put("46002", "中国移动");
			put("46007", "中国移动");
			put("46008", "中国移动");

			//联通
			put("46001", "中国联通");
			put("46006", "中国联通");
			put("46009", "中国联通");

			//电信
			put("46003", "中国电信");
			put("46005", "中国电信");
			put("46011", "中国电信");

			//卫通
			put("46004", "中国卫通");

			//铁通
			put("46020", "中国铁通");
		}
	};
	private static final List<String> SPECIAL_BRANDS = new ArrayList<String>() {
		{
			add("HUAWEI");
			add("OPPO");
			add("vivo");
		}
	};
	/**
	 * IDs that isRealDeviceId rejects. They are compared against a lower-cased input, so entries
	 * must stay lower case.
	 */
	private static final List<String> FAKE_DEVICE_IDS = new ArrayList<String>() {
		{
			add("9774d56d682e549c");
			add("0123456789abcdef");
		}
	};

	/**
	 * 判断外部存储是否可用
	 */
	public static boolean isExternalStorageMounted() {
		// True only when the state equals MEDIA_MOUNTED, so read-only media counts as unavailable.
		if (Environment.getExternalStorageState() != null
			&& Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}


	public static File getAppDir() {
		// Picks the base in this order: the app's external files dir when storage is mounted, else
		// the no-backup dir on API 21+, else the internal files dir. The directory is only named
		// here, not created; createAppFile creates it.
		if (appDir == null) {
			Context context = AppContext.getContext();
			File baseDir = isExternalStorageMounted() ? context.getExternalFilesDir("")
				: (Build.VERSION.SDK_INT >= 21) ? context.getNoBackupFilesDir()
				: context.getFilesDir();
			// Builds base + separator + "melvotra"; if getExternalFilesDir returns null the base is
			// formatted as the text "null".
			appDir = new File(String.format("%s%s%s", baseDir, File.separator, APP_FOLDER_NAME));
		}
		return appDir;
	}

	/**
	 * Logs each frame of the current thread at debug level, innermost first, so the first lines
	 * are getStackTrace and this method itself.
	 */
	public static void logStackTrace() {
		StackTraceElement[] stackArray = Thread.currentThread().getStackTrace();
		for (StackTraceElement element : stackArray) {
			AppLog.debug(element.toString());
		}
	}

	/**
	 * Matches the text form of a ServiceState rather than a typed field. Text holding
	 * "nrState=CONNECTED" or "nrState=NOT_RESTRICTED" counts as 5G; null or empty text gives
	 * false.
	 */
	private static boolean isNrStateConnected(String serviceStateStr) {
		if (TextUtils.isEmpty(serviceStateStr)) return false;
		boolean NR = serviceStateStr.contains("nrState=NOT_RESTRICTED") || serviceStateStr.contains("nrState=CONNECTED");
		return NR;
	}

	/**
	 * @return the MAC address of the wlan0 interface, "" if it has none,
	 * null if there is no such interface or it cannot be read
	 */
	private static String getWlanMacAddress() {
		try {
			// Collections.list throws if getNetworkInterfaces returns null, and the catch turns
			// that and any other failure into null.
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface networkInterface : interfaces) {
				if (!networkInterface.getName().equalsIgnoreCase("wlan0")) continue;
				byte[] macAddress = networkInterface.getHardwareAddress();
				if (macAddress == null) {
					return "";
				}

				StringBuilder buffer = new StringBuilder();
				for (byte mac : macAddress) {
					// Each byte becomes two upper-case hex digits plus a colon, and Formatter
					// prints a negative byte as unsigned. For bytes {0x02, 0xAB} the buffer is
					// "02:AB:" before the trailing colon is cut.
					buffer.append(String.format("%02X:", mac));
				}
				if (buffer.length() > 0) {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				return buffer.toString();
			}
		} catch (Exception exception) {
			return null;
		}
		return null;
	}

	/**
	 * Checks whether the given string is a dotted IPv4 address.
	 */
	public static boolean isValidIpAddress(String address) {
		// The trailing-dot check is needed because split drops trailing empty strings, so
		// "1.2.3.4." would otherwise split into four parts and pass.
		if (TextUtils.isEmpty(address) || address.endsWith(".")) {
			return false;
		}

		try {
			String[] array = address.split("\\.");
			if (array.length != 4) {
				return false;
			}

			for (String s : array) {
				int num = Integer.parseInt(s);
				if (num < 0 || num > 255) {
					return false;
				}
			}

			return true;
		} catch (NumberFormatException e) {
		}

		return false;
	}


	/**
	 * @param context 传入应用程序的全局context对象，获取网络类型
	 * @return 一般返回2G, 3G, 4G, 5G
	 * 需要在AndroidManifest.xml 加入如下两行
	 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
	 * <uses-permission android:name="android.permission.READ_PHONE_STATE"/>
	 */
	public static String getNetworkType(Context context) {
		// Result values: "NULL" when ACCESS_NETWORK_STATE is missing, there is no telephony
		// service or anything throws; "WIFI" when Wi-Fi is connected or connecting; "Unknown"
		// without READ_PHONE_STATE or for an unmapped type; otherwise "2G", "3G", "4G" or "5G".
		String cntype = "Unknown";
		int networkType = -1;
		try {
			String type = "android.permission.ACCESS_NETWORK_STATE";
			if (!hasPermission(context, type)) {
				AppLog.debug("checkHasPermission false");
				return "NULL";
			}
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivityManager != null) {
				// Wi-Fi is checked first, so a device on both Wi-Fi and mobile data reports
				// "WIFI".
				NetworkInfo networkInfo = connectivityManager
						.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				if (networkInfo != null && networkInfo.isConnectedOrConnecting())
					return "WIFI";
			}
			TelephonyManager telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				AppLog.debug("telephonyManager == null");
				return "NULL";
			}
			// The type is read before the READ_PHONE_STATE check. If this call throws, the outer
			// catch returns "NULL" rather than "Unknown".
			networkType = telephonyManager.getNetworkType();
			type = "android.permission.READ_PHONE_STATE";
			if (!hasPermission(context, type)) {
				AppLog.debug("READ_PHONE_STATE permission is false, networkType is:" + networkType);
				return "Unknown";
			}
			switch (networkType) {
				//2g
				case TelephonyManager.NETWORK_TYPE_GPRS:
					//电信2g
				case TelephonyManager.NETWORK_TYPE_CDMA:
					//移动2g
				case TelephonyManager.NETWORK_TYPE_EDGE:
				case TelephonyManager.NETWORK_TYPE_1xRTT:
				case TelephonyManager.NETWORK_TYPE_IDEN:
					return "2G";
				//3G
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
					cntype = "3G";
					break;
				//电信3G
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_HSUPA:
				case TelephonyManager.NETWORK_TYPE_HSPA:
					//联通3G
				case TelephonyManager.NETWORK_TYPE_EVDO_B:
				case TelephonyManager.NETWORK_TYPE_EHRPD:
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					cntype = "3G";
					break;
				//4G
				case TelephonyManager.NETWORK_TYPE_LTE:
					// LTE may be the anchor of a non-standalone 5G link. For example, type 13
					// (LTE) with a service state showing nrState=CONNECTED comes back as
					// FIVE_G_CODE and gives "5G".
					int code = adjustNetworkType(context, networkType);
					if (code == FIVE_G_CODE) {
						cntype = "5G";
					} else {
						cntype = "4G";
					}
					break;
				//5G SA
				case FIVE_G_CODE:
					cntype = "5G";
					break;
				// Unmapped types leave cntype as "Unknown".
				default:
					AppLog.debug("networkType:" + networkType);
					break;
			}

		} catch (Exception e) {
			AppLog.warn("networkType:" + e.getMessage());
			return "NULL";
		}
		return cntype;
	}

	/**
	 * Returns -1 below API 24, and resolveNrNetworkType then reads the default service state
	 * instead of a per-subscription one.
	 */
	private static int getDefaultDataSubId() {
		int subId = -1;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			subId = SubscriptionManager.getDefaultDataSubscriptionId();
		}
		return subId;
	}

	/**
	 * @param context 传入应用程序的全局context对象，获取当前网络连接是否可用
	 * @return true 有网，false 没网
	 * 需要在AndroidMainfest.xml 加入如下权限
	 * <uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"/>
	 */
	public static boolean isNetworkConnected(Context context) {
		// Without ACCESS_NETWORK_STATE the answer is false rather than an exception. Only the
		// active network counts, and it must be fully connected, unlike the
		// connected-or-connecting Wi-Fi test in getNetworkType.
		String type = "android.permission.ACCESS_NETWORK_STATE";
		boolean hasPermission = hasPermission(context, type);
		if (!hasPermission) {
			return false;
		}
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			return activeNetworkInfo != null && activeNetworkInfo.isConnected();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 从assets目录中读取配置文件
	 */
	private static String readAssetFile(final String fileName, Context context) {
		// Lines are joined with no separator, which suits a single JSON document. On a missing
		// asset or a read error, the text gathered so far is returned (often ""), and callers
		// treat empty text as failure.
		StringBuilder result = new StringBuilder();
		BufferedReader reader = null;
		try {
			String line;
			AssetManager assetManager = context.getAssets();
			reader = new BufferedReader(new InputStreamReader(assetManager.open(fileName)));
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result.toString();
	}

	public static File createAppFile(String fileName) {
		File appDir = getAppDir();
		// mkdir creates only the last level, so this works only when the base directory exists.
		// Any old file with the same name is deleted first, so the caller gets an empty file. The
		// File is returned even if createNewFile failed.
		if (!appDir.exists()) {
			appDir.mkdir();
		}

		File file = new File(getAppDir(), fileName);
		if (file.exists()) {
			file.delete();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

	/**
	 * @param context 全局context对象
	 * @return 电池电量，获取失败时返回0
	 */
	public static int getBatteryLevel(Context context) {
		// Registering a null receiver for the sticky ACTION_BATTERY_CHANGED intent returns its
		// last broadcast without listening. The raw "level" extra is returned as is, not divided
		// by "scale". It is -1 if the extra is absent, and 0 when there is no intent or a call
		// throws.
		int batteryLevel = 0;
		try {
			Intent batteryIntent = context.registerReceiver(null,
				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			if (batteryIntent == null) {
				return batteryLevel;
			}
			int level = batteryIntent.getIntExtra("level", -1);
			batteryLevel = level;
		} catch (Exception e) {
			return batteryLevel;
		}
		return batteryLevel;
	}

	public static boolean isWifiConnected(Context context) {
		// getNetworkType runs twice, once for the log and once for the result, so the logged and
		// returned values come from separate reads.
		AppLog.debug("is wifi:" + getNetworkType(context));
		return "WIFI".equals(getNetworkType(context));
	}

	public static boolean isRealDeviceId(String uid) {
		if (TextUtils.isEmpty(uid)) {
			return false;
		}
		// Lower-casing lets an upper-case form of a listed ID match. Null or empty input is never
		// treated as real.
		return !FAKE_DEVICE_IDS.contains(uid.toLowerCase());
	}

	/**
	 * Android Q及以上，根据ServiceState中的nrState判断当前网络是否为5G
	 */
	private static int resolveNrNetworkType(Context context, int networkType) {
		//加入5G的适配
		if (Build.VERSION.SDK_INT >= ANDROID_Q_API
			&& context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
			== PackageManager.PERMISSION_GRANTED) {
			// Only runs on API 29+ with READ_PHONE_STATE granted; otherwise the input type comes
			// back unchanged. With a default data subscription, the hidden
			// getServiceStateForSubscriber is called by reflection so the state matches the data
			// SIM; if that fails or yields null, the default service state is used. Any throwable,
			// including from a null telephony service, leaves networkType as given.
			try {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				ServiceState serviceState = null;
				int subId = getDefaultDataSubId();
				if (subId == -1) {
					serviceState = tm.getServiceState();
				} else {
					try {
						Method listenLockdownMethod = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
						listenLockdownMethod.setAccessible(true);
						serviceState = (ServiceState) listenLockdownMethod.invoke(tm, subId);
					} catch (Throwable e) {
						e.printStackTrace();
					}
					if (serviceState == null) {
						serviceState = tm.getServiceState();
					}
				}
				if (serviceState != null) {
					boolean isNR = isNrStateConnected(serviceState.toString());
					if (isNR) {
						networkType = FIVE_G_CODE;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return networkType;
	}

	public static String getCarrierName(Context appContext) {
		// Returns "" while on Wi-Fi, without reading the SIM.
		if (isWifiConnected(appContext)) {
			return "";
		}
		TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
		// getSimOperator gives the MCC+MNC string, which is matched against fixed code groups. For
		// example, "46001" falls in the second group, and any other or empty code yields "".
		// CARRIER_NAMES is not consulted here.
		String operatorCode = telephonyManager.getSimOperator();
		String defaultResult = "";
		if ("46000".equals(operatorCode)
			|| "46002".equals(operatorCode)
			|| "46004".equals(operatorCode)
			|| "46007".equals(operatorCode)
			|| "46008".equals(operatorCode)) {
			//移动
			return "中国移动";
		} else if ("46001".equals(operatorCode)
			|| "46006".equals(operatorCode)
			|| "46009".equals(operatorCode)) {
			//联通
			return "中国联通";
		} else if ("46003".equals(operatorCode)
			|| "46005".equals(operatorCode)
			|| "46011".equals(operatorCode)) {
			//电信
			return "中国电信";
		} else if ("46020".equals(operatorCode)) {
			//铁通
			return "中国铁通";
		}
		return defaultResult;
	}

	private static String getCarrierNameByCode(Context context, String operatorCode, String defaultResult) {
		try {
			// Lookup order: an empty code gives defaultResult; a code already in CARRIER_NAMES
			// returns the stored name; otherwise mcc_mnc_list.json, keyed by code, is read. An
			// empty asset caches defaultResult for the code so the asset is not re-read. A found
			// name is cached. A missing key is not cached and returns defaultResult.
			if (TextUtils.isEmpty(operatorCode)) {
				return defaultResult;
			}

			if (CARRIER_NAMES.containsKey(operatorCode)) {
				return CARRIER_NAMES.get(operatorCode);
			}

			String operatorNameStr = readAssetFile("mcc_mnc_list.json", context);
			if (TextUtils.isEmpty(operatorNameStr)) {
				CARRIER_NAMES.put(operatorCode, defaultResult);
				return defaultResult;
			}

			JSONObject operatorNameObject = new JSONObject(operatorNameStr);
			String operatorName = optCarrierName(operatorNameObject, operatorCode);
			if (!TextUtils.isEmpty(operatorName)) {
				CARRIER_NAMES.put(operatorCode, operatorName);
				return operatorName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultResult;
	}


	private static String optCarrierName(JSONObject carrierJson, String operatorCode) {
		if (carrierJson == null || TextUtils.isEmpty(operatorCode)) {
			return null;
		}
		// optString returns "" for a missing key, and getCarrierNameByCode treats that as not
		// found.
		return carrierJson.optString(operatorCode);
	}


	public static boolean hasPermission(Context context, String permission) {
		// Calls ContextCompat.checkSelfPermission by reflection, trying the support library and
		// then AndroidX. When neither class is present, or the reflection or cast throws, the
		// result is true. It is false only when the call returns something other than
		// PERMISSION_GRANTED.
		Class clazz = null;
		try {
			clazz = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception ignore) {
		}
		if (clazz == null) {
			try {
				clazz = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception ignore) {
			}
		}
		if (clazz == null) return true;
		boolean hasPermission = true;
		try {
			Method API_checkSelfPermission = clazz.getMethod("checkSelfPermission", Context.class, String.class);
			Object result = API_checkSelfPermission.invoke(null, context, permission);
			int hasPermissionInt = (int) result;
			if (hasPermissionInt != PackageManager.PERMISSION_GRANTED) {
				hasPermission = false;
			}
		} catch (Exception ex) {

		}
		return hasPermission;
	}


	/*******
	 @func LTE网络时尝试识别5G，是则返回FIVE_G_CODE
	 @ 否则返回传入的网络类型
	 *******/
	public static int adjustNetworkType(Context context, int networkType) {
		// Only LTE is examined; every other type, including FIVE_G_CODE, passes through unchanged.
		if (networkType == TelephonyManager.NETWORK_TYPE_LTE) {
			networkType = resolveNrNetworkType(context, networkType);
		}
		return networkType;
	}

	public static int chooseByNetworkMode(int NET_WORK_MODE, int yes, int no) {
		// Modes 0 and 2 select yes. For example, (2, 10, 20) returns 10 and (1, 10, 20) returns
		// 20.
		if (NET_WORK_MODE == 0 || NET_WORK_MODE == 2) return yes;
		else return no;
	}

	public static int chooseByNetworkModeInverse(int RSCP, int yes, int no) {
		// Mirror of chooseByNetworkMode: 0 or 2 selects no, so (0, 10, 20) returns 20 and (3, 10,
		// 20) returns 10.
		if (RSCP == 0 || RSCP == 2) return no;
		else return yes;
	}
}
