/*
 * Serial frame transport over the SerialPort library. open creates the port and caches its two
 * streams, send and sendText write one length-prefixed frame, readFrame returns what one read
 * yields, clearInput drops pending input, and close releases it all. The connected flag is the
 * shared state each I/O method checks first, so open must succeed before any transfer. Caught
 * errors are logged and returned as 0xFF or null.
 */
package app.reader;

import android.util.Log;

import com.rfiddevice.serialport.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

/**
 * 消息传输层类，负责串口通信
 * 作用：使用SerialPort库建立串口连接，负责数据包的实际收发
 */
public class SerialMessageTransport {
    // 串口端口和流对象
    public InputStream inputStream = null;   // 串口输入流，用于读取数据
    public OutputStream outputStream = null; // 串口输出流，用于发送数据
    public SerialPort serialPort = null;     // 串口对象
    public boolean connected = false;        // 连接状态标志

    /**
     * 关闭串口函数
     * @return int 执行结果，0表示成功
     */
    public int close() {
        // Streams close before the port. If any close throws, the later steps are skipped and
        // those fields keep their values, yet connected is still cleared below.
        if (serialPort != null) {
            try {
                // 关闭输入流
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                // 关闭输出流
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
                // 关闭串口端口
                serialPort.close();
                serialPort = null;
                Log.i("MessageTran", "Serial port closed successfully");
            } catch (Exception closeEx) {
                Log.e("MessageTran", "Error closing serial port", closeEx);
            }
        }
        // 更新连接状态
        connected = false;
        // Returns 0 whether or not a close step threw.
        return 0;
    }

    /**
     * 打开串口函数
     * @param portPath 串口设备路径（如："/dev/ttyS0"）
     * @param baudRate 波特率（如：115200）
     * @return int 执行结果，0表示成功，非0表示错误码
     */
    public int open(String portPath, int baudRate) {
        // connected turns true only after both streams are obtained, and a caught exception leaves
        // connected as it was.
        try {
            // 创建串口连接
            // 参数：设备文件对象、波特率、标志位
            serialPort = new SerialPort(new File(portPath), baudRate, 0);
            
            // 获取输入输出流
            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();
            
            // 设置连接状态为true
            connected = true;
            Log.i("MessageTran", "Serial port opened successfully: " + portPath);

            return 0; // 成功返回0
        }
        catch (SecurityException secEx) {
            Log.e("MessageTran", "Security exception when opening serial port", secEx);
            // All three caught failures share 0xFF, so callers can tell only success from failure.
            return 0xFF; // 安全异常返回0xFF
        }
        catch (IOException ioEx) {
            Log.e("MessageTran", "IO exception when opening serial port", ioEx);
            return 0xFF; // IO异常返回0xFF
        }
        catch (InvalidParameterException paramEx) {
            Log.e("MessageTran", "Invalid parameter when opening serial port", paramEx);
            return 0xFF; // 无效参数异常返回0xFF
        }
    }

    /**
     * 从串口读取数据
     * @return byte[] 读取到的数据，null表示读取失败或无数据
     */
    public byte[] readFrame() {
        // 检查串口连接状态
        if (!connected) {
            Log.w("MessageTran", "Read: serial port not connected");
            return null;
        }
        
        // One call returns at most 256 bytes, and the read may yield part of a frame or several
        // frames.
        byte[] tempBuffer = new byte[256]; // 临时缓冲区，最大256字节
        
        // Zero or -1 bytes read, or any exception, all end in the null return.
        try {
            // 从串口读取数据
            int bytesRead = inputStream.read(tempBuffer);
            
            // 检查是否读取到数据
            if (bytesRead > 0) {
                // 创建精确大小的结果数组
                byte[] result = new byte[bytesRead];
                System.arraycopy(tempBuffer, 0, result, 0, bytesRead);
                
                return result;
            }
        } catch (Exception readEx) {
            Log.e("MessageTran", "Error reading from serial port", readEx);
        }

        // 没有读取到数据或出错
        return null;
    }

    /**
     * 向串口发送数据
     * @param dataBuffer 要发送的数据缓冲区
     * @return int 执行结果，0表示成功，非0表示错误码
     */
    public int send(byte[] dataBuffer) {
        // 检查串口连接状态
        if (!connected) {
            Log.w("MessageTran", "Write: serial port not connected");
            return 0xFF;
        }
        
        // 验证输入参数
        if (dataBuffer == null || dataBuffer.length == 0) {
            Log.e("MessageTran", "Write: invalid buffer");
            return 0xFF;
        }
        
        // 检查缓冲区长度是否与协议一致
        // 第一个字节是长度字段，总长度应该是 长度字段值 + 1
        int expectedLength = (dataBuffer[0] & 0xFF) + 1;
        // The first byte counts the bytes after it. For example, 04 00 01 A2 B3 must be exactly 5
        // bytes long, and a frame can be at most 256 bytes (0xFF + 1).
        if (dataBuffer.length != expectedLength) {
            Log.e("MessageTran", "Write: buffer length mismatch. Expected: " + expectedLength + 
                  ", Actual: " + dataBuffer.length);
            return 0xFF;
        }
        
        try {
            // 创建发送缓冲区并复制数据
            byte[] sendBuffer = new byte[expectedLength];
            // The stream is given a copy of the checked bytes, not the caller's array.
            System.arraycopy(dataBuffer, 0, sendBuffer, 0, expectedLength);

            // 向串口写入数据
            outputStream.write(sendBuffer);
        }
        catch (Exception writeEx) {
            Log.e("MessageTran", "Error writing to serial port", writeEx);
            return 0xFF;
        }
        
        return 0; // 发送成功
    }

    /**
     * Sends a frame given as hex text (for example "0400FE..."), as send does with bytes.
     * timeoutMs bounds the wait for the port to become connected.
     */
    public int sendText(String text, int timeoutMs) {
        // Polls every 5 ms until connected or until timeoutMs passes, then sends anyway, so a port
        // that is still closed yields 0xFF from send. An interrupt ends the wait early and sets
        // the interrupt flag again.
        long start = System.currentTimeMillis();
        while (!connected && System.currentTimeMillis() - start < timeoutMs) {
            try {
                Thread.sleep(5L);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // A null or empty string converts to null, which send rejects with 0xFF.
        return send(HexCodec.hexStringToBytes(text));
    }

    /**
     * Drops whatever bytes are waiting on the input stream, so the next reply read is a fresh one.
     */
    public void clearInput() {
        // available() counts only bytes readable without blocking, and skip may drop fewer than
        // asked. Bytes that arrive late or are left unskipped still reach the next readFrame.
        if (!connected || inputStream == null) {
            return;
        }
        try {
            int available = inputStream.available();
            if (available > 0) {
                inputStream.skip(available);
            }
        } catch (IOException e) {
            Log.e("MessageTran", "Error clearing serial input", e);
        }
    }
}
