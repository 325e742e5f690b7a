/*
 * Builds the explicit intents that start or cancel an ID-card read in ReadCardService, and turns a
 * result intent back into a PersonInfo. Every start builder sets the START_READ_IDCARD action, the
 * three server extras and a LINK_TYPE value, then adds only the extras its link needs. The string
 * constants are the shared vocabulary of action names, extra keys and LINK_TYPE values that
 * senders and readers of these intents must agree on, so renaming one breaks both sides.
 */
package com.mellemex.cloud.common.service;

import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;

import com.mellemex.cloud.common.entity.PersonInfo;

public class ServiceUtil {
	public static final String READ_IDCARD_RESULT = "READ_IDCARD_RESULT";
	public static final String ERROR_MESSAGE = "ERROR_MESSAGE";
	
	public static final String NFC_SEARCH_RESULT = "NFC_SEARCH_RESULT";
	public static final String NFC_REGISTER_RESULT = "NFC_REGISTER_RESULT";
	public static final String READ_SIMCARD_RESULT = "READ_SIMCARD_RESULT";
	
	/**
	 * Keys of the person fields; generatePersonInfoFromIntent reads all twelve, PHOTO and
	 * FINGER_PRINT as byte arrays and the other ten as strings.
	 */
	public static final String NAME = "NAME";
	public static final String SEX = "SEX";
	public static final String NATION = "NATION";
	public static final String BIRTHDAY = "BIRTHDAY";
	public static final String ADDRESS = "ADDRESS";
	public static final String IDNUMBER = "IDNUMBER";
	public static final String ISSUE_AUTHORITY = "ISSUE_AUTHORITY";
	public static final String TERM_BEGIN = "TERM_BEGIN";
	public static final String TERM_END = "TERM_END";
	public static final String PHOTO = "PHOTO";
	public static final String FINGER_PRINT = "FINGER_PRINT";
	public static final String GUID = "GUID";
	
	public static final String USER_TYPE = "USER_TYPE";
	public static final String FORMAL_USER = "FORMAL_USER";
	public static final String TRAIL_USER = "TRAIL_USER";
	public static final String START_TIME = "START_TIME";
	public static final String END_TIME = "END_TIME";
	public static final String ACTIVE_CODE = "ACTIVE_CODE";
	
	/**
	 * LINK_TYPE is the key, and the four values below it are what the start builders store under
	 * it, one value per builder.
	 */
	public static final String LINK_TYPE = "LINK_TYPE";
	public static final String OTG = "OTG";
	public static final String SERIALPORT = "SERIALPORT";
	public static final String NFC = "NFC";
	public static final String BLUETOOTH = "BLUETOOTH";
	
	/**
	 * Link-specific extras: the NFC Tag parcelable, the Bluetooth MAC, and the serial device path,
	 * baud rate and flag.
	 */
	public static final String NFC_PARCELABLE = "NFC_PARCELABLE";
	public static final String BLUETOOTH_MAC = "BLUETOOTH_MAC";
	public static final String SERIALPORT_DEV_PATH = "SERIALPORT_DEV_PATH";
	public static final String SERIALPORT_BAUDRATE = "SERIALPORT_BAUDRATE";
	public static final String SERIALPORT_FLAG = "SERIALPORT_FLAG";
	
	/**
	 * Every start builder writes all three of these, whether or not useSpecificServer is true.
	 */
	public static final String USE_SPECIFIC_SERVER = "USE_SPECIFIC_SERVER";
	public static final String SERVER_ADDRESS = "SERVER_ADDRESS";
	public static final String SERVER_PORT = "SERVER_PORT";
	
	public static final String DATA = "DATA";
	
	/**
	 * Intent actions; START_READ_IDCARD is set by the four start builders and CANCEL_READ_IDCARD
	 * by buildCancelReadIDCardIntent.
	 */
	public static final String START_READ_IDCARD = "com.mellemex.cloud.START_READ_IDCARD";
	public static final String STOP_READ_IDCARD = "com.mellemex.cloud.STOP_READ_IDCARD";
	public static final String CANCEL_READ_IDCARD = "com.mellemex.cloud.CANCEL_READ_IDCARD";
	public static final String FINISH_READ_IDCARD = "com.mellemex.cloud.FINISH_READ_IDCARD";
	public static final String FINISH_READ_SIMCARD = "com.mellemex.cloud.FINISH_READ_SIMCARD";
	public static final String WRITE_TO_SIMCARD = "com.mellemex.cloud.WRITE_TO_SIMCARD";
	public static final String NFC_SEARCH = "com.mellemex.cloud.NFC_SEARCH";
	public static final String NFC_SEARCH_FINISH = "com.mellemex.cloud.NFC_SEARCH_FINISH";
	public static final String NFC_REGISTER = "com.mellemex.cloud.NFC_REGISTER";
	public static final String NFC_REGISTER_FINISH = "com.mellemex.cloud.NFC_REGISTER_FINISH";
	
	/**
	 * The OTG variant needs no extras beyond the server settings and LINK_TYPE set to OTG.
	 */
	public static Intent buildOtgReadIDCardIntent(Context context, boolean useSpecificServer, String serverAddress, int serverPort) {
		Intent intent = new Intent(context, ReadCardService.class);
		intent.setAction(START_READ_IDCARD);
		intent.putExtra(USE_SPECIFIC_SERVER, useSpecificServer);
		intent.putExtra(SERVER_ADDRESS, serverAddress);
		intent.putExtra(SERVER_PORT, serverPort);
		intent.putExtra(LINK_TYPE, OTG);
		return intent;
	}
	
	/**
	 * Adds the serial device path, baud rate and flag; baud rate and flag go in as int extras, so
	 * the reading side must use getIntExtra for them.
	 */
	public static Intent buildSerialPortReadIDCardIntent(Context context, boolean useSpecificServer, String serverAddress, int serverPort, String devPath, int baudRate, int flag) {
		Intent intent = new Intent(context, ReadCardService.class);
		intent.setAction(START_READ_IDCARD);
		intent.putExtra(USE_SPECIFIC_SERVER, useSpecificServer);
		intent.putExtra(SERVER_ADDRESS, serverAddress);
		intent.putExtra(SERVER_PORT, serverPort);
		intent.putExtra(LINK_TYPE, SERIALPORT);
		intent.putExtra(SERIALPORT_DEV_PATH, devPath);
		intent.putExtra(SERIALPORT_BAUDRATE, baudRate);
		intent.putExtra(SERIALPORT_FLAG, flag);
		return intent;
	}
	
	/**
	 * The Tag goes in as a Parcelable extra under NFC_PARCELABLE, so the receiving side reads it
	 * back with getParcelableExtra.
	 */
	public static Intent buildNfcReadIDCardIntent(Context context, boolean useSpecificServer, String serverAddress, int serverPort, Tag nfcTag) {
		Intent intent = new Intent(context, ReadCardService.class);
		intent.setAction(START_READ_IDCARD);
		intent.putExtra(USE_SPECIFIC_SERVER, useSpecificServer);
		intent.putExtra(SERVER_ADDRESS, serverAddress);
		intent.putExtra(SERVER_PORT, serverPort);
		intent.putExtra(LINK_TYPE, NFC);
		intent.putExtra(NFC_PARCELABLE, nfcTag);
		return intent;
	}

	/**
	 * Adds the Bluetooth MAC string under BLUETOOTH_MAC.
	 */
	public static Intent buildBluetoothReadIDCardIntent(Context context, boolean useSpecificServer, String serverAddress, int serverPort, String bluetoothMac) {
		Intent intent = new Intent(context, ReadCardService.class);
		intent.setAction(START_READ_IDCARD);
		intent.putExtra(USE_SPECIFIC_SERVER, useSpecificServer);
		intent.putExtra(SERVER_ADDRESS, serverAddress);
		intent.putExtra(SERVER_PORT, serverPort);
		intent.putExtra(LINK_TYPE, BLUETOOTH);
		intent.putExtra(BLUETOOTH_MAC, bluetoothMac);
		return intent;
	}
	
	/**
	 * Carries only the action and targets the same ReadCardService as the start builders, so no
	 * link or server extras are needed.
	 */
	public static Intent buildCancelReadIDCardIntent(Context context) {
		Intent intent = new Intent(context, ReadCardService.class);
		intent.setAction(ServiceUtil.CANCEL_READ_IDCARD);
		return intent;
	}
	
	/**
	 * Copies the twelve person extras into a new PersonInfo; an absent extra yields null from
	 * getStringExtra or getByteArrayExtra, so the matching field is null rather than the call
	 * failing.
	 */
	public static PersonInfo generatePersonInfoFromIntent(Intent intent) {
		PersonInfo info = new PersonInfo();
		info.setName(intent.getStringExtra(ServiceUtil.NAME));
		info.setSex(intent.getStringExtra(ServiceUtil.SEX));
		info.setAddress(intent.getStringExtra(ServiceUtil.ADDRESS));
		info.setBirthday(intent.getStringExtra(ServiceUtil.BIRTHDAY));
		info.setIdNumber(intent.getStringExtra(ServiceUtil.IDNUMBER));
		info.setTermBegin(intent.getStringExtra(ServiceUtil.TERM_BEGIN));
		info.setTermEnd(intent.getStringExtra(ServiceUtil.TERM_END));
		info.setIssueAuthority(intent.getStringExtra(ServiceUtil.ISSUE_AUTHORITY));
		info.setNation(intent.getStringExtra(ServiceUtil.NATION));
		info.setGuid(intent.getStringExtra(ServiceUtil.GUID));
		info.setPhoto(intent.getByteArrayExtra(ServiceUtil.PHOTO));
		info.setFingerPrint(intent.getByteArrayExtra(ServiceUtil.FINGER_PRINT));
		return info;
	}
}
