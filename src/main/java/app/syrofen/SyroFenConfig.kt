package app.syrofen

/** The remote configuration: one block per SDK module. */
class SyroFenConfig(val modules: ModulesConfig = ModulesConfig())

class ModulesConfig(val dataCollector: DataCollectorModuleConfig = DataCollectorModuleConfig())

/** activityMaxItems: how many motion-activity entries one take returns at most. */
class DataCollectorModuleConfig(val activityMaxItems: Int = 10)
