package com.evvatec.comforthome.event;

/**
 * The constructor drops the label, so instances carry no data.
 */
public class LabelHolder {

	public LabelHolder(String label) {
	}
}
