/*
 * Wraps a SerialPort opened on the given device file, baud rate and flag, with connected mirroring
 * whether the port object exists. read and write delegate straight to the port, so they need a
 * prior successful connect. Connecting twice without disconnecting is rejected.
 */
package com.mellemex.cloud.common.link;

import android_serialport_api.SerialPort;

import java.io.File;

/**
 * 串口链路
 */
public class SerialPortLink implements Link
{
	private static final String TAG = "SerialPort" ;
	private boolean connected ;
	private int baudRate , flag ;
	private File dev ;
	SerialPort serialPort ;
	
	public SerialPortLink (File dev , int baudRate , int flag)
	{
		this.dev = dev ;
		this.baudRate = baudRate ;
		this.flag = flag ;
		this.connected = false ; 
		this.serialPort = null ;
	}
	
	@Override
	public void connect() throws Exception
	{
		if( dev == null)
			throw new Exception("串口设备文件为NULL") ;
		if( serialPort != null)
			throw new Exception("已经连接了串口设备，禁止再次建立连接") ;
		
		try
		{
			serialPort = new SerialPort( dev , baudRate , flag);
			connected = true ;
		} catch( Exception e)
		{
			// Resets state so a failed open leaves the link unconnected before the original
			// exception is rethrown.
			disconnect() ;
			throw e ;
		} 
		
	}

	@Override
	public void disconnect() throws Exception
	{
		if( serialPort != null)
			serialPort.destory();
		// Safe to call repeatedly: the port is only destroyed when present.
		serialPort = null ;
		connected = false ;
	}

	@Override
	public boolean isConnected()
	{
		return connected ;
	}

	@Override
	public int read(byte[] buffer) throws Exception
	{
		return serialPort.read(buffer);
	}

	@Override
	public void write(byte[] data, int offset, int length) throws Exception
	{
		serialPort.write(data, offset, length);
	}

}
