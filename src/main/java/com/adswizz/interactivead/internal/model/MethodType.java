/*
 * Lists the detector kinds, each pairing its JSON "type" string with the Params subclass that
 * reads its "params"; MethodAdapter calls fromValue on the raw type, then uses getParamsClass to
 * pick the adapter for the params object.
 */
package com.adswizz.interactivead.internal.model;

/**
 * Detector kinds; the ordinal picks the detector (0 shake, 1 in-app notification, 2 speech,
 * 3 tap-tap) and the value is the JSON "type".
 */
public enum MethodType {
    /**
     * Reordering these constants changes their ordinals, and with them the detector each one
     * selects.
     */
    SHAKE("shake", ShakeParams.class),
    IN_APP_NOTIFICATION("inAppNotification", InAppNotificationParams.class),
    SPEECH("speech", SpeechParams.class),
    TAP_TAP("tapTap", TapTapParams.class);

    private final String value;
    private final Class<? extends Params> paramsClass;

    MethodType(String value, Class<? extends Params> paramsClass) {
        this.value = value;
        this.paramsClass = paramsClass;
    }

    public String getValue() {
        return value;
    }

    public Class<? extends Params> getParamsClass() {
        return paramsClass;
    }

    /**
     * Scans every constant and compares exactly and case-sensitively, so "tapTap" gives TAP_TAP,
     * while "taptap", a missing type or null gives null.
     */
    public static MethodType fromValue(String value) {
        for (MethodType type : values()) {
            if (type.value.equals(value)) {
                return type;
            }
        }
        return null;
    }
}
