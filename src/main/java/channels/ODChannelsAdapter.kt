package channels

import com.renvolia.templateapp.core.startup.Startup
import recycler.BaseRecycler

/** An on-demand feature's channels (its feeds). */
class ODChannelsAdapter(channels: List<Startup.Station.Feed>, onItemClick: ((Startup.Station.Feed) -> Unit)? = null) :
    BaseRecycler.ItemsAdapter<Startup.Station.Feed>(channels, { it.title }, onItemClick)
