/*
 * Single-method callback that hands back one typed result.
 */
package com.evvatec.comforthome.callback;

public interface ValueCallback<T> {
	void onResult(T result);
}
