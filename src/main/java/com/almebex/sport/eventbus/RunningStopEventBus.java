/*
 * Holds a single record id string, set by the constructor and exposed as a public field.
 */
package com.almebex.sport.eventbus;

public class RunningStopEventBus {
    public RunningStopEventBus(String recordId) {
        this.recordId = recordId;
    }
    public String recordId;
}
