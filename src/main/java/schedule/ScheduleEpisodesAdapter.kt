/*
 * Lists schedule episodes one line each, labelled by episode title, and reports taps.
 */
package schedule

import com.renvolia.templateapp.core.schedule.Episode
import recycler.BaseRecycler

class ScheduleEpisodesAdapter(episodes: List<Episode>, onItemClick: ((Episode) -> Unit)? = null) :
    BaseRecycler.ItemsAdapter<Episode>(episodes, { it.episodeTitle }, onItemClick)
