package apps

import com.renvolia.templateapp.core.startup.Startup
import recycler.BaseRecycler

/** The other stations of the app. */
class OtherAppsAdapter(stations: List<Startup.Station>, onItemClick: ((Startup.Station) -> Unit)? = null) :
    BaseRecycler.ItemsAdapter<Startup.Station>(stations, { it.title }, onItemClick)
