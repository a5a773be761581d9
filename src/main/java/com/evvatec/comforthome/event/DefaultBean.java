package com.evvatec.comforthome.event;

/**
 * Both constructors ignore their arguments, so this holds no state.
 */
public class DefaultBean {

	public DefaultBean() {
	}

	public DefaultBean(String message) {
	}

}
