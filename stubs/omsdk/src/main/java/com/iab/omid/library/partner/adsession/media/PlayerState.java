/*
 * Stand-in for com.iab.omid.library.<partner>.adsession.media.PlayerState of the IAB Open Measurement SDK for Android (1.3 API), which is not served.
 * The partner package segment is a placeholder. Only the members the app calls.
 */
package com.iab.omid.library.partner.adsession.media;

public enum PlayerState {
    MINIMIZED, COLLAPSED, NORMAL, EXPANDED, FULLSCREEN
}
