/*
 * Carries a key and a value fixed by the constructor, exposed only through getters.
 */
package com.evvatec.comforthome.event;

public class DeviceStatusEvent {

	private String key;
	private String value;

	public DeviceStatusEvent(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public String getKey() {
		return key;
	}

}
