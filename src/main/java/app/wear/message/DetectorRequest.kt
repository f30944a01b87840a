/*
 * Flattened into a Parcel by writeToParcel and rebuilt by CREATOR.createFromParcel, which must
 * read the same fields in the same order: id, locale, then the four optional Long values.
 */
package app.wear.message

import android.os.Parcel
import android.os.Parcelable
import app.wear.communication.WatchMessage

/**
 * Asks a paired watch to start, pause, resume or stop its detector with this id. The speech
 * fields are null for other detectors.
 */
class DetectorRequest(
    val detectorId: String,
    val locale: String? = null,
    val timeout: Long? = null,
    val pauseMillis: Long? = null,
    val offline: Long? = null,
    val disableTimeouts: Long? = null
) : WatchMessage() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(detectorId)
        parcel.writeString(locale)
        // writeValue tags each value with its type, so a null Long reads back as null instead of
        // 0.
        parcel.writeValue(timeout)
        parcel.writeValue(pauseMillis)
        parcel.writeValue(offline)
        parcel.writeValue(disableTimeouts)
    }

    companion object CREATOR : Parcelable.Creator<DetectorRequest> {
        override fun createFromParcel(parcel: Parcel): DetectorRequest {
            val loader = Long::class.java.classLoader
            // A null id reads back as an empty string, since detectorId is not nullable.
            return DetectorRequest(
                parcel.readString() ?: "",
                parcel.readString(),
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?,
                parcel.readValue(loader) as Long?
            )
        }

        override fun newArray(size: Int): Array<DetectorRequest?> = arrayOfNulls(size)
    }
}
