/*
 * One parsed group: its campaigns and AimAdverts config, null when absent.
 */
package app.adverts

import com.renvolia.framework.adverts.aim.AimAdverts

class AdvertGroup {
    var ads: List<Campaign>? = null
        private set
    var config: AimAdverts.Config? = null
        private set
}
