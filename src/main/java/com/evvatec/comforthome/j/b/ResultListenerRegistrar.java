/*
 * Registers an ActivityResultListener so it can receive activity results.
 */
package com.evvatec.comforthome.j.b;

public interface ResultListenerRegistrar {
    /**
     * 添加结果监听器
     */
    void addResultListener(final ActivityResultListener listener);
}
