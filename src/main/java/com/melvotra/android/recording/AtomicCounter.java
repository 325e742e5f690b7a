/*
 * Thread-safe counter over AtomicInteger: nextValue returns the current value and then adds one,
 * so a counter started at 5 yields 5, 6, 7, while currentValue only reads.
 */
package com.melvotra.android.recording;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 计数器
 */
public class AtomicCounter {

    private AtomicInteger counter;

    public AtomicCounter(int startValue) {
        counter = new AtomicInteger(startValue);
    }

    //获取计数值
    public int nextValue() {
        //先返回,再+1
        return counter.getAndIncrement();
    }

    //获取当前计数值
    public int currentValue() {
        return counter.get();
    }

}
