/*
 * Top-level holder of the decoded vendor JSON: a list of Event pairs, returned as the same list it
 * was built with.
 */
package com.adswizz.interactivead.internal.model;

import java.util.List;

/**
 * The JSON object carried, percent-encoded, in an ad's vendor field.
 */
public final class EventContainer {
    private List<Event> events;

    public EventContainer(List<Event> events) {
        this.events = events;
    }

    public List<Event> getEvents() {
        return events;
    }
}
