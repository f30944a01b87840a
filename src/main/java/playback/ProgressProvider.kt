package playback

/** Source of the progress a controller reports. */
interface ProgressProvider
