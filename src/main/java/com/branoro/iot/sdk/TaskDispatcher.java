/*
 * Runs tasks on the SDK task thread pool through one shared instance.
 */
package com.branoro.iot.sdk;

import com.branoro.iot.sdk.common.ThreadCache;

/**
 * 在SDK任务线程池上执行任务
 */
public class TaskDispatcher {
    private static final TaskDispatcher INSTANCE = new TaskDispatcher();

    public static TaskDispatcher getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable task) {
        // Returns at once; the task runs later on a pool thread.
        ThreadCache.getTaskThreadPool().execute(task);
    }
}
