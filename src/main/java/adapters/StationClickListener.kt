/*
 * Receives the Startup.Station that a user clicked in a list.
 */
package adapters

import com.renvolia.templateapp.core.startup.Startup

interface StationClickListener {
    fun onStationClicked(stationItem: Startup.Station)
}
