/*
 * Carries no data; the second constructor ignores its type code.
 */
package com.evvatec.comforthome.event;

public class AddedDeviceEvent {

	public AddedDeviceEvent() {
	}

	public AddedDeviceEvent(String deviceTypeCode) {
	}

}
