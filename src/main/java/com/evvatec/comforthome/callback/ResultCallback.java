/*
 * Two-way async result callback: a typed value on success, text on error.
 */
package com.evvatec.comforthome.callback;

public interface ResultCallback<T> {
	void onSuccess(T result);
	void onError(String error);
}
