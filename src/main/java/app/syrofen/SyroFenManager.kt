package app.syrofen

/**
 * Holds the SDK's remote configuration. Until a configuration is loaded the defaults of
 * SyroFenConfig apply.
 */
object SyroFenManager {

    @JvmStatic
    var config: SyroFenConfig = SyroFenConfig()
}
