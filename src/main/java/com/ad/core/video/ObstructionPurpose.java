/*
 * Fixed set of overlay reasons; OTHER covers any view the others don't describe.
 */
package com.ad.core.video;

/**
 * Why a view lies over an ad video view, so that measurement does not count it as hiding the ad.
 */
public enum ObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
