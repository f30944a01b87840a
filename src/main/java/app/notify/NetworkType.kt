/*
 * Maps each connection class to a bitrate cap in kbps and a frame-size cap in px. UNKNOWN and
 * CELLULAR share CEL_3_5G's limits, and WIFI matches CEL_5G.
 */
package app.notify

/**
 * Connection class, with the highest media bitrate (kbps) and the largest smaller side of a
 * video frame (px) it is expected to carry.
 */
enum class NetworkType(val maxBitrate: Int, val maxDimension: Int) {
    UNKNOWN(1500, 720),
    WIFI(10000, 1080),
    CELLULAR(1500, 720),
    CEL_2G(64, 240),
    CEL_2_5G(128, 240),
    CEL_2_75G(256, 360),
    CEL_3G(768, 480),
    CEL_3_5G(1500, 720),
    CEL_3_55G(2000, 720),
    CEL_3_6G(2500, 720),
    CEL_3_75G(3000, 1080),
    CEL_4G(5000, 1080),
    CEL_5G(10000, 1080)
}
