package navigation

import sharing.ShareTask

/**
 * Title and artist are joined with " - ", and empty parts are dropped. The track alone, or null
 * when neither title nor artist is given, becomes the ShareTask's second value. For example, with
 * only a title "Song", the message is "<text> Song <storeUrl>".
 */
object ShareTaskFactory {

    /**
     * "<text> <title> - <artist> on <station> @<handle> <storeUrl>", leaving out what is missing.
     */
    fun create(text: String, title: String?, artist: String?, stationName: String?, twitterHandle: String?, storeUrl: String): ShareTask {
        val track = listOfNotNull(title, artist).joinToString(" - ")
        val message = listOf(text, track, stationName?.let { "on $it" }, twitterHandle?.let { "@$it" }, storeUrl)
            .filter { !it.isNullOrEmpty() }
            .joinToString(" ")
        return ShareTask(message, track.ifEmpty { null })
    }
}
