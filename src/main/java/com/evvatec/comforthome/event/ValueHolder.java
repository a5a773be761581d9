/*
 * Wraps one string value, set at construction and never changed.
 */
package com.evvatec.comforthome.event;

public class ValueHolder {

	private String value;
	public ValueHolder(String value) {
		this.value=value;
	}
	public String getValue() {
		return value;
	}

}
