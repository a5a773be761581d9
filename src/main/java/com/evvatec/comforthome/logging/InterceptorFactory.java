/*
 * Returns a fresh HttpLogInterceptor on every newInterceptor() call; nothing is cached.
 */
package com.evvatec.comforthome.logging;

public class InterceptorFactory {
	
	public static HttpLogInterceptor newInterceptor() {
		return new HttpLogInterceptor();
	}
}
