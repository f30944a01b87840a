/*
 * A process-wide holder of the SdkDatabase; initialize opens one per player id.
 */
package storage

import android.content.Context

/**
 * Holds the SDK database of the player id given at SDK start; null before that.
 */
object DatabaseHolder {

    @JvmStatic
    var database: SdkDatabase? = null
        private set

    @JvmStatic
    fun initialize(context: Context, playerId: String) {
        // Player id p1 gives the file sdk_p1.db; calling again replaces the held database.
        database = SdkDatabase(context.applicationContext, "sdk_$playerId.db")
    }
}
