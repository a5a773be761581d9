/*
 * Reports transfer progress as bytes done against the total content length.
 */
package com.evvatec.comforthome.net;

/**
 * 请求进度
 */
public interface ProgressListener {

	void onProgress(long currentBytes, long contentLength);
}
