/*
 * Gathers every action the home screen's list adapters report into one callback set: station,
 * feature, episode, channel, link, news, video, social item and profile selections, track sharing
 * and action requests. Channel, link and social-item selections also pass a
 * Startup.Station.Feature alongside the chosen item. The interface keeps no state, and the
 * implementer decides where each call goes.
 */
package adapters

import com.renvolia.templateapp.core.news.NewsItem
import com.renvolia.templateapp.core.schedule.Episode
import com.renvolia.templateapp.core.social.SocialItem
import com.renvolia.templateapp.core.startup.Startup
import com.renvolia.templateapp.core.tracks.TrackType
import com.renvolia.templateapp.core.youtube.YouTubeItem
import disposables.Disposer
import metadata.Metadata
import metadata.MetadataAction
import profiles.SocialProfile

/** What the home screen's lists report. */
interface HomeEventCallbacks {
    fun onDisposerCreated(disposer: Disposer)
    fun onStationChanged(station: Startup.Station)
    fun onFeatureSelected(feature: Startup.Station.Feature)
    fun onEpisodeSelected(item: Episode)
    fun onChannelSelected(channel: Startup.Station.Feed, feature: Startup.Station.Feature)
    fun onLinkSelected(link: Startup.Station.Link, feature: Startup.Station.Feature)
    fun onNewsItemSelected(item: NewsItem)
    fun onYouTubeItemSelected(youTubeItem: YouTubeItem)
    fun onSocialItemSelected(socialItem: SocialItem, feature: Startup.Station.Feature)
    fun onSocialProfileSelected(socialProfile: SocialProfile)
    fun onShareTrack(track: TrackType)
    fun showActions(metadata: Metadata, actions: List<MetadataAction>)
}
