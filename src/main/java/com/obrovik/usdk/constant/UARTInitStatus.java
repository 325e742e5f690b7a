/*
 * Keeps one process-wide flag, false until setInitUARTStatus stores another value; reads and
 * writes are not synchronized.
 */
package com.obrovik.usdk.constant;

/**
 * 串口连接初始化均成功 标识
 */

public class UARTInitStatus {

    private static boolean isInitStatusRR;

    public static boolean getInitUARTStatus() {
        return isInitStatusRR;
    }

    public static void setInitUARTStatus(boolean parameter) {
        isInitStatusRR = parameter;
    }

}
