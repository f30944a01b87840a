/*
 * An Error whose message combines the code's name and its raw value: REQUEST_TIMEOUT gives
 * "REQUEST_TIMEOUT (11)". Each CompanionErrorCode also maps to the VAST error code reported for
 * it. Parse failures, wrapper and network failures, the wrapper limit, no ads, playback errors and
 * missing files each have their own group, and every other code goes out as undefined.
 */
package app.notify

import vast.types.VastErrorCode

/**
 * An SDK error, carrying its code.
 */
class AdErrorCodes(val code: CompanionErrorCode) : Error("${code.name} (${code.rawValue})") {

    /**
     * Error codes. AdRequestConnection.reportError reads the ordinals: 1 and 2 mean no ads
     * came back, 13 a canceled request.
     */
    enum class CompanionErrorCode(val rawValue: Int) {
        /**
         * rawValue equals the ordinal for every constant, from UNDEFINED at 0 to
         * AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT at 25. Inserting a constant mid-list
         * would shift the ordinals that are read elsewhere, such as REQUEST_CANCELED at 13.
         */
        UNDEFINED(0),
        NO_ADS(1),
        NO_ADS_OR_ERRORS_IN_VAST(2),
        BAD_URL(3),
        BAD_VAST_WRAPPER_URL(4),
        UNSUPPORTED_HOST(5),
        WRAPPER_NOT_ALLOWED(6),
        WRAPPER_LIMIT(7),
        PARSING_ERROR(8),
        BAD_DATA_FROM_REMOTE(9),
        MALFORMED_URL(10),
        REQUEST_TIMEOUT(11),
        UNKNOWN_HOST(12),
        REQUEST_CANCELED(13),
        REQUEST_INTERRUPTED(14),
        RESPONSE_403_FORBIDDEN(15),
        RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED(16),
        PLAYBACK_ERROR(17),
        PRE_CACHE_DOWNLOAD_FAILED(18),
        MISSING_URL(19),
        AFR_ERROR(20),
        DETECTION_FAILED_ERROR(21),
        COMPANION_VIEW_FAILED_TO_LOAD_CONTENT(22),
        MISSING_OMID_AD_EVENTS(23),
        MISSING_VIDEO_VIEW_IN_OMID_AD_SESSION_ERROR(24),
        AD_SESSION_FINISHED_OR_IMPRESSION_ALREADY_SENT(25);

        /** The VAST error code that the error macro of the ad's error URLs reports. */
        val vastErrorCode: VastErrorCode
            get() = when (this) {
                PARSING_ERROR, BAD_DATA_FROM_REMOTE -> VastErrorCode.XML_PARSING_ERROR
                // Network-level failures such as timeouts, unknown hosts, 403 responses and
                // unhandled HTTP statuses are all reported as an unavailable wrapper URI.
                BAD_VAST_WRAPPER_URL, UNSUPPORTED_HOST, WRAPPER_NOT_ALLOWED, MALFORMED_URL, REQUEST_TIMEOUT,
                UNKNOWN_HOST, RESPONSE_403_FORBIDDEN, RESPONSE_HTTP_STATUS_CODE_NOT_HANDLED -> VastErrorCode.WRAPPER_URI_UNAVAILABLE
                WRAPPER_LIMIT -> VastErrorCode.WRAPPER_LIMIT_REACHED
                NO_ADS, NO_ADS_OR_ERRORS_IN_VAST -> VastErrorCode.NO_VAST_RESPONSE_AFTER_WRAPPER
                PLAYBACK_ERROR -> VastErrorCode.GENERAL_LINEAR_ERROR
                PRE_CACHE_DOWNLOAD_FAILED, MISSING_URL -> VastErrorCode.FILE_NOT_FOUND
                else -> VastErrorCode.UNDEFINED_ERROR
            }
    }

    companion object {
        @JvmStatic
        fun create(code: CompanionErrorCode): AdErrorCodes = AdErrorCodes(code)
    }
}
