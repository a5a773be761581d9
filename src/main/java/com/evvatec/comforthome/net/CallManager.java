package com.evvatec.comforthome.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Tracks one call per tag so that a newer request can cancel an older one.
 */
public class CallManager {

	private Map<String, d.e_2> calls = new HashMap<>();

	/**
	 * Once an older live call is cancelled, the tag is removed and the new call is not stored, so
	 * the next put for that tag is stored.
	 */
	public void putCall(String tag, d.e_2 call, boolean cancelOthers) {
		synchronized (this) {
			d.e_2 lastCall = calls.get(tag);
			if (lastCall == null) {
				calls.put(tag, call);
			} else if (cancelOthers && !lastCall.isCanceled()) {
				lastCall.cancel();
				calls.remove(tag);
			}
		}
	}

	public void putCall(String tag, d.e_2 call) {
		putCall(tag, call, true);
	}

	public void removeCall(String tag) {
		synchronized (this) {
			calls.remove(tag);
		}
	}

}
