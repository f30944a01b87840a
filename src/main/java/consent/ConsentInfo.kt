package consent

/**
 * The user's consent as the ad requests carry it: the TCF consent string, if any.
 */
class ConsentInfo(val consentString: String?)
