/*
 * Defines an empty Parcelable message: nothing is written to the parcel, and unparcelling always
 * yields a new plain WatchMessage, whatever subclass was written.
 */
package app.wear.communication

import android.os.Parcel
import android.os.Parcelable

open class WatchMessage : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    // No state to write.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
    }

    companion object CREATOR : Parcelable.Creator<WatchMessage> {
        override fun createFromParcel(parcel: Parcel): WatchMessage {
            return WatchMessage()
        }

        override fun newArray(size: Int): Array<WatchMessage?> {
            return arrayOfNulls(size)
        }
    }
}
