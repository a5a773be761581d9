package com.evvatec.comforthome.event;

/**
 * The gender passed to the constructor is discarded.
 */
public class GenderChangedEvent {

    /**
     * Subscribers learn only that a change happened; the new gender is not carried.
     */
    public GenderChangedEvent(String gender) {
    }
}
