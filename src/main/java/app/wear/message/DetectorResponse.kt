/*
 * Flattened into a Parcel and rebuilt by CREATOR in the same field order: id, keywords, error
 * code, error message.
 */
package app.wear.message

import android.os.Parcel
import android.os.Parcelable
import app.wear.communication.WatchMessage

/**
 * A watch's answer for the detector with this id: the keywords it heard, or an error.
 */
class DetectorResponse(
    val detectorId: String,
    val keywords: List<String>? = null,
    val errorCode: Int = 0,
    val errorMessage: String? = null
) : WatchMessage() {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(detectorId)
        // A null list is written as length -1, which createStringArrayList reads back as null
        // rather than an empty list.
        parcel.writeStringList(keywords)
        parcel.writeInt(errorCode)
        parcel.writeString(errorMessage)
    }

    companion object CREATOR : Parcelable.Creator<DetectorResponse> {
        /**
         * A null id becomes an empty string.
         */
        override fun createFromParcel(parcel: Parcel): DetectorResponse = DetectorResponse(
            parcel.readString() ?: "",
            parcel.createStringArrayList(),
            parcel.readInt(),
            parcel.readString()
        )

        override fun newArray(size: Int): Array<DetectorResponse?> = arrayOfNulls(size)
    }
}
