/*
 * Connects to a USB reader found by vendor and product id and moves bytes over bulk transfers.
 * connect looks the device up and either opens it directly or requests permission. When permission
 * is requested, the result arrives later through the broadcast receiver, which opens the device
 * and reports success or failure to the optional listener. The receiver is registered in the
 * constructor and again by connect whenever disconnect has unregistered it. A detach broadcast for
 * the same ids tears the connection down.
 */
package com.mellemex.cloud.common.link;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class OTGLink implements Link
{
	public final static String tag = "OTGLink";
	private final static int USB_DEVICE_PID = 1;
	private final static int USB_DEVICE_VID = 0x8888;
	private final static String ACTION_REQUEST_USB_PERMISSION = "com.mellemex.cloud.USB_PERMISSION";

	private Context context;
	private UsbManager usbManager;
	private PendingIntent usbPermissionPi;
	private IntentFilter usbIntentFilter;
	private BroadcastReceiver usbBroadcastReceiver;
	
	private UsbDevice usbDevice = null;
	private UsbInterface usbInterface = null;
	private UsbDeviceConnection usbDeviceConnection = null;
	private UsbEndpoint usbReadEndpoint = null;
	private UsbEndpoint usbWriteEndpoint = null;
	private OTGLinkListener listener = null;
	private boolean connected = false;
	private boolean receiverRegistered = false;

	public OTGLink(Context context)
	{
		this.context = context;

		usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		usbPermissionPi = PendingIntent.getBroadcast(context, 0, new Intent(
				ACTION_REQUEST_USB_PERMISSION),
				PendingIntent.FLAG_CANCEL_CURRENT);

		usbIntentFilter = new IntentFilter();
		usbIntentFilter.addAction(ACTION_REQUEST_USB_PERMISSION); // 请求usb权限
		usbIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED); // usb设备被拔掉

		usbBroadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				UsbDevice udev = null;
				String action = intent.getAction();
				if (action == null)
					return;

				if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED))
				{
					udev = (UsbDevice) (intent
							.getParcelableExtra(UsbManager.EXTRA_DEVICE));
					// Detach events for other USB devices are ignored.
					if (udev.getProductId() == USB_DEVICE_PID
							&& udev.getVendorId() == USB_DEVICE_VID)
					{
						try
						{
							disconnect();
						} catch (Exception e)
						{
							Log.e(tag, Log.getStackTraceString(e));
						}
					}
				} else if (action.equals(ACTION_REQUEST_USB_PERMISSION))
				{
					boolean permission = intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false);
					if (permission)
					{
						try
						{
							udev = (UsbDevice) (intent
									.getParcelableExtra(UsbManager.EXTRA_DEVICE));
							connect(udev);
						} catch (Exception e)
						{
							Log.e(tag, Log.getStackTraceString(e));
							// Errors inside the receiver cannot be thrown to the caller, so they
							// reach the listener through connectFailed instead.
							connected = false;
							connectFailed(e.getMessage());
						}
					} else
					{
						connected = false;
						connectFailed("OTG连接权限请求被拒绝");
					}
				}
			}
		};

		context.registerReceiver(usbBroadcastReceiver, usbIntentFilter);
		receiverRegistered = true;
	}

	@Override
	public void connect() throws Exception
	{
		if (!receiverRegistered)
		{
			context.registerReceiver(usbBroadcastReceiver, usbIntentFilter);
			receiverRegistered = true;
		}

		Map<String, UsbDevice> deviceList = usbManager.getDeviceList();
		Iterator<Entry<String, UsbDevice>> iterator = deviceList.entrySet()
				.iterator();
		while (iterator.hasNext())
		{
			Entry<String, UsbDevice> entry = iterator.next();
			if (entry.getValue().getProductId() == USB_DEVICE_PID
					&& entry.getValue().getVendorId() == USB_DEVICE_VID)
			{
				usbDevice = entry.getValue();
				break;
			}
		}
		
		// usbDevice is not cleared between calls, so a device found earlier is reused if the scan
		// finds no match.
		if (usbDevice != null)
		{
			if (!usbManager.hasPermission(usbDevice))
			{
				// Returns without connecting; the outcome is delivered through the receiver and
				// listener once the user answers.
				usbManager.requestPermission(usbDevice, usbPermissionPi);
			} else
				connect(usbDevice);
		} 
		else
		{
			try
			{
				// Cleans up the receiver registration before reporting that no matching device was
				// found.
				disconnect();
			} catch (Exception e)
			{
			}
			
			throw new Exception("没有找到读卡设备");
		}
	}

	private void connectSuccess()
	{
		if (listener != null)
			listener.onConnectSuccess();
	}

	private void connectFailed(String message)
	{
		try
		{
			// Releases the connection and unregisters the receiver before notifying, so a listener
			// that calls connect again starts from a fresh registration.
			disconnect();
		} catch (Exception e)
		{
			Log.e(tag, Log.getStackTraceString(e));
		}

		if (listener != null)
			listener.onConnectFailed(message);
	}

	/**
	 * Endpoint 0 is used for reading and endpoint 1 for writing on interface 0. Any failed step
	 * releases everything through connectFailed, and connected turns true only after all steps
	 * succeed.
	 */
	private void connect(UsbDevice udev)
	{
		if (udev.getProductId() == USB_DEVICE_PID
				&& udev.getVendorId() == USB_DEVICE_VID)
		{
			usbDeviceConnection = usbManager.openDevice(udev);
			if (usbDeviceConnection == null)
			{
				connected = false;
				connectFailed("openDevice失败");
				return;
			}

			usbInterface = udev.getInterface(0);
			if (usbInterface == null)
			{
				connected = false;
				connectFailed("getInterface失败");
				return;
			}

			if (!usbDeviceConnection.claimInterface(usbInterface, true))
			{
				connected = false;
				connectFailed("clamInterface失败");
				return;
			}

			usbReadEndpoint = usbInterface.getEndpoint(0);
			usbWriteEndpoint = usbInterface.getEndpoint(1);
			if (usbReadEndpoint == null || usbWriteEndpoint == null)
			{
				connected = false;
				connectFailed("getEndpoint失败");
				return;
			}
			
			connected = true;
			connectSuccess();
		}
	}

	@Override
	public void disconnect() throws Exception
	{
		// Each step is wrapped separately so that a null or already closed connection does not
		// stop the receiver from being unregistered.
		connected = false;

		try
		{
			usbDeviceConnection.releaseInterface(usbInterface);
		} catch (Exception e)
		{
		}

		try
		{
			usbDeviceConnection.close();
		} catch (Exception e)
		{
		}

		usbDeviceConnection = null;
		
		try
		{
			context.unregisterReceiver(usbBroadcastReceiver);
			receiverRegistered = false;
		} catch (Exception e)
		{
		}
	}

	@Override
	public boolean isConnected()
	{
		return connected;
	}

	@Override
	public int read(byte[] buffer) throws Exception
	{
		// Waits at most 100 ms; a negative count from bulkTransfer becomes an exception, while
		// zero is returned as is.
		int count = usbDeviceConnection.bulkTransfer(usbReadEndpoint, buffer,
				buffer.length, 100);
		if (count < 0)
			throw new Exception("OTG读数据失败");
		else
			return count;
	}

	public void setListener(OTGLinkListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void write(byte[] data, int offset, int length) throws Exception
	{
		// A timeout of 0 makes bulkTransfer wait without limit.
		int count = usbDeviceConnection.bulkTransfer(usbWriteEndpoint, data,
				offset, length, 0);
		if (count < 0)
			throw new Exception("OTG写数据失败");
	}

	/**
	 * OTG链路监听接口
	 */
	public interface OTGLinkListener
	{
		public void onConnectFailed(String message);

		public void onConnectSuccess();
	}

}
