package com.evvatec.comforthome.event;

/**
 * Holds a portrait URL that cannot be changed after construction.
 */
public class PortraitUrlHolder {

	private String url;
	/**
	 * No null check; a null url is stored and returned as null.
	 */
	public PortraitUrlHolder(String url) {
		this.url=url;
	}
	public String getUrl() {
		return url;
	}
}
