package com.renvolia.templateapp.core.tracks

/**
 * A track to share.
 */
class TrackType(val title: String?, val artist: String?)
