package com.obrovik.serial.utils;

/**
 * Finds the serial ports of the device. SerialPortManager builds one before it opens its port.
 */
public class SerialPortFinder {
    public SerialPortFinder() {
    }
}
