/*
 * Exposes one shared BaseConfig subclass instance through a static getter.
 */
package app.config

import configuration.BaseConfig
import playback.PlaybackController

class ConfigStore(val controller: PlaybackController?): BaseConfig() {

        companion object {
            /**
             * Built with a null controller, and getInstance always returns this same object.
             */
            private var instance: ConfigStore = ConfigStore(null)
            @JvmStatic
            fun getInstance(): ConfigStore {
                return instance
            }
        }

}
