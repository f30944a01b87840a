/*
 * Params of a call action: a phone number and the callDirectly flag, both stored as given, with
 * the number neither checked nor normalized here.
 */
package com.adswizz.interactivead.internal.model;

public final class CallParams extends Params {
    private boolean callDirectly;
    private String phoneNumber;

    public CallParams(boolean callDirectly, String phoneNumber) {
        this.callDirectly = callDirectly;
        this.phoneNumber = phoneNumber;
    }

    public boolean isCallDirectly() {
        return callDirectly;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
