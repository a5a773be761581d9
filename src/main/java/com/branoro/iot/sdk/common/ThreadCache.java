/*
 * Holds two process-wide executors: a fixed pool of four threads for short tasks, and an unbounded
 * cached pool that adds threads on demand for work that may block.
 */
package com.branoro.iot.sdk.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * SDK线程池：任务池（回调、扫描）与缓存池（阻塞连接）
 */
public class ThreadCache {
    private static final ExecutorService TASK_POOL = Executors.newFixedThreadPool(4, factory("sdk-task"));
    private static final ExecutorService CACHE_POOL = Executors.newCachedThreadPool(factory("sdk-cache"));

    public static ExecutorService getTaskThreadPool() {
        return TASK_POOL;
    }

    public static ExecutorService getCacheThreadPool() {
        return CACHE_POOL;
    }

    /**
     * Threads are daemons, so idle pools never keep the process alive, and each pool numbers its
     * own threads, e.g. sdk-task-1, sdk-task-2.
     */
    private static ThreadFactory factory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, name + "-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        };
    }
}
