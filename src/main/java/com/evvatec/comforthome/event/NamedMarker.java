package com.evvatec.comforthome.event;

/**
 * The name passed to the constructor is discarded.
 */
public class NamedMarker {

    public NamedMarker(String name) {
    }
}
