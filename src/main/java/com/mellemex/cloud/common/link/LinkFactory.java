/*
 * Static factory methods, one per link type, each returning a new unconnected link built from the
 * given arguments, so callers must call connect themselves. createExNFCLink also derives the
 * device id at construction time.
 */
package com.mellemex.cloud.common.link;

import android.content.Context;
import android.nfc.Tag;

import java.io.File;

/**
 * 通信链路工厂类
 */
public class LinkFactory
{
	/**
	 * 创建蓝牙链路对象
	 * 
	 * @param macAddress
	 *            蓝牙设备的macAddress
	 * @return
	 */
	public static BluetoothLink createBluetoothLink(String macAddress)
	{
		return new BluetoothLink(macAddress);
	}

	/**
	 * 创建串口链路对象
	 * 
	 * @param file
	 *            串口文件
	 * @param brd
	 *            波特率
	 * @param flag
	 *            标记
	 * @return
	 */
	public static SerialPortLink createSerialPortLink(File file, int brd,
			int flag)
	{
		return new SerialPortLink(file, brd, flag);
	}

	/**
	 * 创建0TG链路对现象
	 * 
	 * @param context
	 *            安卓上下文对象
	 * @return
	 */
	public static OTGLink createOTGLink(Context context)
	{
		return new OTGLink(context);
	}
	
	public static ExNFCLink createExNFCLink(Tag nfcTag,Context context)
	{
		return new ExNFCLink(nfcTag,context);
	}

}
