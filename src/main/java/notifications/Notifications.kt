package notifications

/** The push-notification topics a listener can follow. */
class Notifications {
    var topics: List<NotificationTopic>? = null

    class NotificationTopic(val id: String, val name: String) {
        var subscribed: Boolean = false
    }
}
