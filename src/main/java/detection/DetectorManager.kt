package detection

/**
 * The detectors that are running, from their start to their stop.
 */
object DetectorManager {
    private val running = mutableSetOf<Detector>()

    @Synchronized
    fun register(detector: Detector) {
        running.add(detector)
    }

    @Synchronized
    fun unregister(detector: Detector) {
        running.remove(detector)
    }
}
