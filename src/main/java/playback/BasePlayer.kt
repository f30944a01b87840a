package playback

/**
 * Base player. Extend this for concrete players.
 */
abstract class BasePlayer<PConfig : PlayerConfig, BearerType : Bearer> : Player<BearerType> {
    abstract fun setConfig(config: PConfig)
}
