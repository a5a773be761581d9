package com.evvatec.comforthome.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one call per tag so that a newer request can cancel an older one.
 */
public class CallManager {

	private Map<String, okhttp3.Call> calls = new HashMap<>();

	/**
	 * Once an older live call is cancelled, the tag is removed and the new call is not stored, so
	 * the next put for that tag is stored.
	 */
	public void putCall(String tag, okhttp3.Call call, boolean cancelOthers) {
		synchronized (this) {
			okhttp3.Call lastCall = calls.get(tag);
			if (lastCall == null) {
				calls.put(tag, call);
			} else if (cancelOthers && !lastCall.isCanceled()) {
				lastCall.cancel();
				calls.remove(tag);
			}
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
