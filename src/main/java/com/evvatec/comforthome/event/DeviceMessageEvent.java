/*
 * Holds a key and a value set once in the constructor, readable through getters, with no setters.
 */
package com.evvatec.comforthome.event;

public class DeviceMessageEvent {

	private String key;
	private String value;

	public DeviceMessageEvent(String key, String value) {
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
