package playback

/** Progress reporting attached to an engine, for a config of type C and bearers of type B. */
interface ProgressConfig<C, B : Bearer>
