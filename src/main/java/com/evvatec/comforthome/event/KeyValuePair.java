/*
 * Pairs a key with a value, both fixed at construction and read through getters.
 */
package com.evvatec.comforthome.event;

public class KeyValuePair {

	private String key;
	private String value;

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}
	public String getKey() {
		return key;
	}
	public String getValue() {
		return value;
	}
}
