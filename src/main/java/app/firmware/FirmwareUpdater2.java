/*
 * Runs reader firmware upgrades on a background thread and reports the outcome to an
 * FWUpdateCallback on the main thread. Each of the two update methods claims the shared isUpdating
 * flag, stores the callback and starts a worker that talks to the device at mDevicePath. The
 * worker turns StatusListener states and progress into handler messages 10 to 14, and
 * UpdateHandler maps those to updateResult or updateProcess calls. The worker clears isUpdating on
 * states 0, 1 and 3, on a nonzero return and on an exception, and a new update is refused while
 * the flag is still set. Callers reach one shared instance through getInstance.
 */
package app.firmware;

import app.reader.ReaderHelper2;
import app.reader.StatusListener;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.obrovik.usdk.listener.FWUpdateCallback;
import com.obrovik.usdk.util.log.LogUtils;

import java.lang.ref.WeakReference;

import app.rfid.PogoPinControl;

public class FirmwareUpdater2 {
	public final String tag = FirmwareUpdater2.class.getSimpleName();

	public final String mDevicePath = "/dev/ttyHSL0";
	public final int mBaudRate =115200;
	public final int mPortMode =1;

	public FWUpdateCallback callback;

	public static volatile FirmwareUpdater2 instance;


	/**
	 * Double-checked locking: the volatile instance field means a thread that sees it non-null
	 * also sees a fully constructed object, and the lock is taken only while it is still null.
	 */
	public static FirmwareUpdater2 getInstance() {
		if (instance == null) {
			synchronized (FirmwareUpdater2.class) {
				if (instance == null) {
					instance = new FirmwareUpdater2();
				}
			}
		}
		return instance;
	}

	/**
	 * Both update methods share this flag, so a reader update and an Ex10 update never run at
	 * once. It is checked and set inside synchronized methods but cleared from worker threads,
	 * which is why it is volatile.
	 */
	public volatile boolean isUpdating = false;

	public final UpdateHandler handler = new UpdateHandler(this);
	public ReaderHelper2 reader = new ReaderHelper2();


	/**
	 * Returns at once. A call made while isUpdating is set is only logged, and its callback is
	 * neither stored nor ever invoked.
	 */
	public synchronized void updateReaderFirmware(FWUpdateCallback callback, final String type, final byte[] fwByte){
		LogUtils.i(tag, "UpdateReaderFirmware: "+isUpdating);
		if (!isUpdating) {
			isUpdating = true;
			this.callback = callback;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						LogUtils.i(tag, "UpdateReaderFirmware: "+mDevicePath+"   "+mBaudRate);
						// upgradeFirmware reports through the listener while it runs, and its
						// return value is checked only after it finishes.
						int result =  reader.upgradeFirmware(mDevicePath,
								mBaudRate,
								new StatusListener() {
									@Override
									public void onStatus(int state) {
										LogUtils.i(tag, "updateBackResult:  "+state);
										// State 1 becomes message 13, state 2 becomes 14, state 3
										// becomes 11 and state 0 becomes 10, which is delivered as
										// updateResult(0). State 2 is the only one that leaves
										// isUpdating set.
										if (state == 1) {
											// Removing any undelivered message of the same code
											// before sending collapses repeated states into a
											// single callback.
											handler.removeMessages(13);
											handler.sendEmptyMessage(13);
											isUpdating=false;
										}else
										if (state == 2) {
											handler.removeMessages(14);
											handler.sendEmptyMessage(14);
										}
										if (state == 3) {
											handler.removeMessages(11);
											handler.sendEmptyMessage(11);
											isUpdating=false;
										}
										if (state == 0) {
											handler.removeMessages(10);
											handler.sendEmptyMessage(10);
											isUpdating=false;
										}
									}

									@Override
									public void onProgress(String progress) {
										postProgress(progress);
									}

									@Override
									public void onPowerControl(boolean power) {
										LogUtils.v(tag, "PowerControll() " + power);
										// mPortMode is fixed at 1, so the listener's power
										// requests always switch the pogo pin.
										if (mPortMode == 1) {
											PogoPinControl.setPogoPinEnable(power);
										}
									}
								},type,fwByte,1);

									 // A nonzero return from upgradeFirmware is reported as result
									 // 11, the same code as status state 3.
									 if (result != 0) {
										 LogUtils.e(tag, "UpdateReaderFirmware() result : " + result);
										 handler.removeMessages(11);
										 handler.sendEmptyMessage(11);
										 isUpdating = false;
									 }

					} catch (Exception e) {
						// A caught exception only frees the flag, and no result reaches the
						// callback.
						Log.e(tag, "updateReaderFirmwareByByte error", e);
						isUpdating = false;
					}
				}
			}).start();
		}else {
			Log.i(tag, "UpdateReaderFirmware()      " + isUpdating);
		}

	}

	/**
	 * Progress arrives as text. For example, "42" posts message 12 with arg1 42 and replaces any
	 * progress message not yet delivered, so the callback sees only the latest value. Text that
	 * does not parse is dropped silently.
	 */
	public final void postProgress(String progress) {
		try {
            int p = Integer.parseInt(progress);
			handler.removeMessages(12);
            Message msg = handler.obtainMessage(12);
			msg.arg1 = p;
            handler.sendMessage(msg);
        } catch (Exception e) {
        }
	}

	// Delivers update results and progress to the callback on the main thread.
    public static class UpdateHandler extends Handler {

		/**
		 * Held weakly so that the handler does not keep the updater alive.
		 */
		public final WeakReference<FirmwareUpdater2> owner;

		public UpdateHandler(FirmwareUpdater2 owner) {
			super(Looper.getMainLooper());
			this.owner = new WeakReference<>(owner);
		}

		@Override
		public void handleMessage(Message msg) {
			FirmwareUpdater2 updater = owner.get();
			// Once the updater has been collected, pending messages are discarded without reaching
			// any callback.
			if (updater == null) {
				return;
			}

			// Message 10 is reported as result 0. Codes 11, 13 and 14 pass through as the same
			// numbers, and 12 carries the progress value in arg1.
			switch (msg.what) {
				case 10:
					if (updater.callback != null) {
						updater.callback.updateResult(0);
					}
					break;
				case 11:
					if (updater.callback != null) {
						updater.callback.updateResult(11);
					}
					break;
				case 12:
					if (updater.callback != null) {
						updater.callback.updateProcess(msg.arg1);
					}
					break;
				case 13:
					if (updater.callback != null) {
						updater.callback.updateResult(13);
					}
					break;
				case 14:
					if (updater.callback != null) {
						updater.callback.updateResult(14);
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	}
	/**
	 * Uses its own ReaderHelper2 rather than the shared reader field, and powers the pogo pin
	 * itself before connecting.
	 */
	public synchronized void updateEx10ChipFirmware(FWUpdateCallback callback, final byte[] firmwareBytes) {
		if (!isUpdating) {
			isUpdating = true;
			this.callback = callback;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						ReaderHelper2 helper = new ReaderHelper2();
						PogoPinControl.setPogoPinEnable(true);
						// Waits 1.5 seconds after powering the pin before the first connect
						// attempt.
						SystemClock.sleep(1500);
						int result = helper.connect(mDevicePath,mBaudRate, 1);
						// retry with the alternative baud rate
						if (result != 0) {
							// When the connect at mBaudRate fails, a second attempt is made at
							// 230400 before reporting failure; only after both fail is code 11
							// delivered.
							result = helper.connect(mDevicePath, 230400, 1);
							LogUtils.i(tag,"mBaudRate : 230400");
						}
						if (result != 0) {
							handler.removeMessages(11);
							handler.sendEmptyMessage(11);
							LogUtils.i(tag, "UpdateEx10ChipFirmwareByByte()  Connect   result : " + result);
							isUpdating = false;
						}else {
							// States map to messages exactly as in updateReaderFirmware. Power
							// requests are ignored here, which leaves the pin as it was switched
							// on above.
							int res = helper.writeFirmwareAsync(new StatusListener() {
								@Override
								public void onStatus(int state) {
									if (state == 1) {
										handler.removeMessages(13);
										handler.sendEmptyMessage(13);
										isUpdating=false;
									}
									if (state == 2) {
										handler.removeMessages(14);
										handler.sendEmptyMessage(14);
									}
									if (state == 3) {
										handler.removeMessages(11);
										handler.sendEmptyMessage(11);
										isUpdating=false;
									}
									if (state == 0) {
										handler.removeMessages(10);
										handler.sendEmptyMessage(10);
										isUpdating=false;
									}
								}

								@Override
								public void onProgress(String progress) {
									postProgress(progress);
								}

								@Override
								public void onPowerControl(boolean power) {
								}
							},firmwareBytes);
							// A nonzero return is reported as code 11, the same as a failed
							// connect.
							if (res != 0) {
								handler.removeMessages(11);
								handler.sendEmptyMessage(11);
								isUpdating = false;
							}
						}
					} catch (Exception e) {
						Log.e(tag, "updateEx10ChipFirmwareByByte error", e);
						isUpdating = false;
					}
				}
			}).start();
		}else {
			Log.i(tag, "UpdateReaderFirmware()   " + isUpdating);
		}
	}
}
