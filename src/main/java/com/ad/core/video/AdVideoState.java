/*
 * AdVideoView starts NORMAL and forwards each change to its model and AdVideoViewManager.
 */
package com.ad.core.video;

/**
 * Display state of an ad video view, also handed to the ad player as its display mode.
 */
public enum AdVideoState {
    NORMAL,
    MINIMIZED,
    COLLAPSED,
    EXPANDED,
    FULLSCREEN
}
