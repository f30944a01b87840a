/*
 * Exposes the play bar's text and artwork as LiveData for a view to observe. bind keeps the
 * controller and posts all the values at once.
 */
package playbar

import androidx.lifecycle.MutableLiveData
import mvvm.BaseViewModel
import playback.PlaybackController

/**
 * What the play bar shows: two lines of text and the artwork (an image URL, a fallback URL and an
 * icon resource).
 */
class PlayBarInfoVM : BaseViewModel<Any>() {

    /**
     * These start as empty strings rather than null, so observers receive a string even before
     * bind.
     */
    val title = MutableLiveData("")
    val text = MutableLiveData("")
    val imageUrl = MutableLiveData("")
    val defaultImageUrl = MutableLiveData<String?>(null)
    val iconRes = MutableLiveData<Int?>(null)

    var player: PlaybackController? = null
        private set

    fun bind(title: String, text: String, imageUrl: String, secondary: String, smallIcon: Int, player: PlaybackController) {
        this.player = player
        setTitles(title, text)
        setArtwork(imageUrl, secondary, smallIcon)
    }

    /** Posted, as now-playing changes arrive from feed threads. */
    fun setTitles(title: String, text: String) {
        // postValue lets any thread update the values. If several posts arrive before the main
        // thread runs, observers see only the latest one.
        this.title.postValue(title)
        this.text.postValue(text)
    }

    /**
     * A call that omits the fallback URL or the icon posts null, which clears any earlier value.
     */
    fun setArtwork(url: String, defaultUrl: String? = null, iconRes: Int? = null) {
        imageUrl.postValue(url)
        defaultImageUrl.postValue(defaultUrl)
        this.iconRes.postValue(iconRes)
    }
}
