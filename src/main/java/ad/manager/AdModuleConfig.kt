package ad.manager

/**
 * Config of one SDK module, parsed from the module's section of the remote config.
 */
interface AdModuleConfig
