/*
 * Opens the serial port to the UHF reader, connects its input and output streams to the shared
 * ReaderHelper, and powers on the module. The port is kept in a static field, so the static
 * close() can release it whatever instance opened it. Errors while opening are reported as short
 * toasts, not thrown to the caller.
 */
package com.fenlerio;

import android.app.Application;
import android.widget.Toast;

import com.nativec.tools.ModuleManager;
import com.nativec.tools.SerialPort;
import com.nativec.tools.SerialPortFinder;
import com.reader.helper.ReaderHelper;
import com.uhf.uhf.R;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;

public class UHFConnectUtils {

    public static SerialPort mSerialPort;
    private ReaderHelper mReaderHelper;
    private int baud = 115200;

    private UHFConnectUtils() {
    }

    public static void close() {
        // Does nothing when onCreate never got as far as creating the port.
        if (mSerialPort != null) {
            mSerialPort.close();
        }
    }

    public static UHFConnectUtils newInstance() {
        return new UHFConnectUtils();
    }

    public void onCreate(Application application) {
        new SerialPortFinder();
        try {
            // Fixed device /dev/ttyS4 at the baud field's 115200, with flags 0.
            mSerialPort = new SerialPort(new File("/dev/ttyS4"), baud, 0);
            mReaderHelper = ReaderHelper.getDefaultHelper();
            mReaderHelper.setReader(mSerialPort.getInputStream(), mSerialPort.getOutputStream());
            // The RuntimeException thrown here is caught by the final catch below and only
            // printed, so the caller gets no error when power-on fails.
            if (!ModuleManager.newInstance().setUHFStatus(true)) {
                throw new RuntimeException("UHF RFID power on failure,may you open in other Process and do not exit it");//jni返回false则抛异常
            }
        } catch (SecurityException e) {
            Toast.makeText(application.getApplicationContext(), application.getApplicationContext().getResources().getString(R.string.error_security), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(application.getApplicationContext(), application.getApplicationContext().getResources().getString(R.string.error_unknown), Toast.LENGTH_SHORT).show();
        } catch (InvalidParameterException e) {
            Toast.makeText(application.getApplicationContext(), application.getApplicationContext().getResources().getString(R.string.error_configuration), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
