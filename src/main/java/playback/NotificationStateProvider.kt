/*
 * Builds a service's notification state from the previous one. Null makes PlaybackManager fall
 * back to the service's title.
 */
package playback

/**
 * Gives the now-playing notification state of a service.
 */
interface NotificationStateProvider {
    fun provideState(service: MediaService, currentState: NotificationState?): NotificationState?
}
