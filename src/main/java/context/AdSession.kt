/*
 * Two nullable read-only properties; implementations supply both, and readers must handle null.
 */
package context

import ad.player.AdPlayer
import vast.Ad

/**
 * The content player's ad session: the player it plays on and the kind of ad it plays. Reports
 * built outside an ad read their position, controls and state from it.
 */
interface AdSession {
    val player: AdPlayer?
    val adType: Ad.AdType?
}
