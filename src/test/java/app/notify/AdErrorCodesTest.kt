package app.notify

import app.notify.AdErrorCodes.CompanionErrorCode
import org.junit.Assert.assertEquals
import org.junit.Test

class AdErrorCodesTest {

    /** AdRequestConnection.reportError picks its analytics event by these ordinals. */
    @Test
    fun reportErrorOrdinals() {
        assertEquals(1, CompanionErrorCode.NO_ADS.ordinal)
        assertEquals(2, CompanionErrorCode.NO_ADS_OR_ERRORS_IN_VAST.ordinal)
        assertEquals(13, CompanionErrorCode.REQUEST_CANCELED.ordinal)
    }
}
