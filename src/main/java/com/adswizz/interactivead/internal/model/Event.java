/*
 * Pairs a detector's MethodTypeData with the ActionTypeData it triggers; both are set only in the
 * constructor and returned by reference.
 */
package com.adswizz.interactivead.internal.model;

/**
 * One detector and the main action it triggers.
 */
public final class Event {
    private MethodTypeData method;
    private ActionTypeData action;

    public Event(MethodTypeData method, ActionTypeData action) {
        this.method = method;
        this.action = action;
    }

    public ActionTypeData getAction() {
        return action;
    }

    public MethodTypeData getMethod() {
        return method;
    }
}
