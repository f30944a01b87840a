/*
 * Holds the title, style and station list for a station switcher view and forwards station clicks
 * to the view listener. All three properties stay null until configure runs. The listed stations
 * exclude the station that is current at configure time.
 */
package com.renvolia.templateapp.viewmodel.view

import adapters.StationClickListener
import com.renvolia.templateapp.core.PlayerCore
import com.renvolia.templateapp.core.languages.Languages
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.styles.Styles
import mvvm.BaseViewModel

class StationSwitcherVM : BaseViewModel<StationSwitcherVM.Listener>(), StationClickListener {

    var style: Styles.Style? = null
        private set
    var title: String? = null
        private set
    var stations: List<Startup.Station>? = null
        private set

    fun configure(strings: Languages.Language.Strings, style: Styles.Style, feature: Startup.Station.Feature?, stations: List<Startup.Station>) {
        this.style = style
        // The fallback string is used when there is no feature or the feature has no title.
        this.title = feature?.title ?: strings.menu_other_stations
        // The caller's list is copied, not changed. remove drops only the first entry equal to the
        // current station, and nothing is removed when there is no current station.
        this.stations = stations.toMutableList().also {
            it.remove(PlayerCore.currentStation)
        }
    }

    override fun onStationClicked(stationItem: Startup.Station) {
        // A click is dropped when no view listener is attached.
        viewListener()?.onStationSelected(stationItem)
    }

    override fun release() {
        super.release()
    }

    interface Listener : BaseViewModel.ViewListener<StationSwitcherVM> {
        fun onStationSelected(station: Startup.Station)
    }

}
