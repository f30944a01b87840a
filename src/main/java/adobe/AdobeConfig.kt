package adobe

import tracking.AbstractConfig

class AdobeConfig : AbstractConfig() {

    companion object {
        /**
         * The shared Adobe config instance
         */
        var instance = AdobeConfig()
            private set
    }
}
