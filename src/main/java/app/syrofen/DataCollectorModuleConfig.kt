package app.syrofen

/** The data collector's part of the remote config. */
class DataCollectorModuleConfig(private val activityMaxItems: Int = 10) {
    /** How many motion-activity entries one take returns at most. */
    fun getActivityMaxItems(): Int = activityMaxItems
}
