package com.evvatec.comforthome.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one call per tag so that a newer request can cancel an older one.
 */
public class CallManager {

	private Map<String, okhttp3.Call> calls = new HashMap<>();

	/**
	 * With cancelOthers, an older live call under the tag is cancelled. The new call is always
	 * stored, so the next put for that tag can cancel it.
	 */
	public void putCall(String tag, okhttp3.Call call, boolean cancelOthers) {
		synchronized (this) {
			okhttp3.Call lastCall = calls.get(tag);
			if (lastCall != null && cancelOthers && !lastCall.isCanceled()) {
				lastCall.cancel();
			}
			calls.put(tag, call);
		}
	}

	public void putCall(String tag, okhttp3.Call call) {
		putCall(tag, call, true);
	}

	public void removeCall(String tag) {
		synchronized (this) {
			calls.remove(tag);
		}
	}

}
