/*
 * Immutable holder for one parsed action. The constructor stores the four parts as given, and the
 * getters return the same references with no copying or null checks.
 */
package com.adswizz.interactivead.internal.model;

import ad.interactive.action.ActionType;

import java.util.List;
import java.util.Map;

/**
 * One action: its type, params, and the notifications and tracking URLs keyed by event
 * (ActionContext keys).
 */
public final class ActionTypeData {
    private final ActionType type;
    private final Params params;
    private final Map<String, InteractiveNotification> notifications;
    /**
     * Each event key maps to a list, so one event can carry several tracking URLs.
     */
    private final Map<String, List<String>> tracking;

    /**
     * Any part may be passed as null; consumers must check.
     */
    public ActionTypeData(ActionType type, Params params, Map<String, InteractiveNotification> notifications,
                          Map<String, List<String>> tracking) {
        this.type = type;
        this.params = params;
        this.notifications = notifications;
        this.tracking = tracking;
    }

    public ActionType getType() {
        return type;
    }

    public Map<String, InteractiveNotification> getNotifications() {
        return notifications;
    }

    public Params getParams() {
        return params;
    }

    public Map<String, List<String>> getTracking() {
        return tracking;
    }
}
