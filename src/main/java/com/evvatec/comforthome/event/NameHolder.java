package com.evvatec.comforthome.event;

/**
 * Holds a single name that cannot be changed after construction.
 */
public class NameHolder {

	private String name;
	public NameHolder(String name) {
		this.name=name;
	}
	public String getName() {
		return name;
	}
}
