/*
 * Lists the states of a configuration task, where a recoverable error parks the task in WAITING.
 */
package com.branoro.iot.sdk;

/**
 * 配网任务状态
 */
public enum TaskState {
    STATE_IDLE,
    STATE_RUNNING,
    /** 出现可恢复错误，等待resumeConfig */
    STATE_WAITING,
    STATE_FINISHED,
    STATE_FAILED,
    STATE_CANCELED;

    /**
     * 运行中或等待恢复
     */
    public boolean isActive() {
        // Only RUNNING and WAITING count as active; IDLE and the three end states do not.
        return this == STATE_RUNNING || this == STATE_WAITING;
    }

    public boolean isRunning() {
        return this == STATE_RUNNING;
    }
}
