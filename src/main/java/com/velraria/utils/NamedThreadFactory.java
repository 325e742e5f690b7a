/*
 * Creates threads for a thread pool, named from the constructor's prefix; each thread is named
 * ThreadFactoryBuilder_ plus the prefix plus _1, so all share one name.
 */
package com.velraria.utils;

import java.util.concurrent.ThreadFactory;

/**
 * 命名线程工厂 - 为线程池创建命名线程
 */
public class NamedThreadFactory implements ThreadFactory {
    public String namePrefix;
    public int threadCount;

    public NamedThreadFactory(String namePrefix) {
        this.namePrefix = namePrefix;
        this.threadCount = 1;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, namePrefix);
        thread.setName("ThreadFactoryBuilder_" + namePrefix + "_1");
        return thread;
    }
}
