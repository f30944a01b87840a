package adobe

import tracking.TrackerConfig

class AdobeConfig : TrackerConfig() {

    companion object {
        /**
         * The shared Adobe config instance
         */
        var instance = AdobeConfig()
            private set
    }
}
