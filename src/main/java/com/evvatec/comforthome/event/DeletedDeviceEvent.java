package com.evvatec.comforthome.event;

/**
 * The constructor drops the appliance id, so instances carry no data.
 */
public class DeletedDeviceEvent {

	/**
	 * Subscribers learn only that some appliance was deleted, not which one.
	 */
	public DeletedDeviceEvent(String applianceId) {
	}
}
